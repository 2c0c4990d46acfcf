/*
 * Drives the log servlet's pages over HTTP: the index, the view, filtering, watching and download.
 * setUp clears the logs and writes WebApp.LOG as epc.log before each test, so every test reads the
 * same events.
 */
package au.com.obbetix.admin.servlet;

import static au.com.obbetix.WebApp.get;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import au.com.obbetix.WebApp;

import java.io.File;
import java.net.http.HttpResponse;

import org.junit.Before;
import org.junit.Test;

public class TomcatLogServletTest {

	@Before
	public void setUp() throws Exception {
		WebApp.clearLogs();
		WebApp.write(new File(WebApp.LOGS, "epc.log"), WebApp.LOG);
	}

	@Test
	public void indexLinksEachLogFile() throws Exception {
		String page = get("/logs").body();
		assertTrue(page.contains("table.logFileTable"));
		// Each file gets three links relative to the page: download, open, and open with refresh
		// and n=20 for watching.
		assertTrue(page.contains("<a href=\"logs/download/epc.log\">Download</a>"));
		assertTrue(page.contains("<a href=\"logs/open/epc.log\">View</a>"));
		assertTrue(page.contains("<a href=\"logs/open/epc.log?refresh=true&n=20\">Watch</a>"));
	}

	@Test
	public void viewShowsEventsNewestFirst() throws Exception {
		String page = get("/logs/open/epc.log").body();
		assertTrue(page.contains("table.logFileTable"));
		// Newest first means careful, then boom, then started, so the file holds these events in
		// the reverse order.
		assertTrue(page.indexOf("careful") < page.indexOf("boom") && page.indexOf("boom") < page.indexOf("started"));
		// The class filter offers each bracketed class name found in the file.
		assertTrue(page.contains("<option value=\"[a.C]\">[a.C]</option>"));
		// RUN FILTER reloads this page with the filter
		assertTrue(page.contains("window.location = '\\/epc\\/logs\\/open\\/epc.log?type='"));
	}

	@Test
	public void viewFiltersByTypeOrClass() throws Exception {
		String errors = get("/logs/open/epc.log?type=ERROR").body();
		assertTrue(errors.contains("boom"));
		assertFalse(errors.contains("careful"));
		// The brackets of the class name are percent-encoded in the query; [a.B] keeps two events
		// and leaves out boom, which belongs to [a.C].
		String classB = get("/logs/open/epc.log?className=%5Ba.B%5D").body();
		assertTrue(classB.contains("careful") && classB.contains("started"));
		assertFalse(classB.contains("boom"));
	}

	@Test
	public void watchShowsTheLastEventsAndRefreshes() throws Exception {
		// n=1 keeps only the newest event, and refresh=true turns on auto-refresh in the page
		// script.
		String page = get("/logs/open/epc.log?n=1&refresh=true").body();
		assertTrue(page.contains("careful"));
		assertFalse(page.contains("started"));
		assertTrue(page.contains("window.autoRefresh = true;"));
	}

	@Test
	public void downloadGivesTheFileBytesAndNothingOutsideTheLogs() throws Exception {
		HttpResponse<String> response = get("/logs/download/epc.log");
		// Unlike the services download, this header puts the filename in quotes.
		assertEquals("attachment;filename=\"epc.log\"", response.headers().firstValue("Content-disposition").get());
		assertEquals(WebApp.LOG, response.body());
		// An encoded path that climbs out of the logs directory answers 404.
		assertEquals(404, get("/logs/download/..%2F..%2Fconf%2Fifm-config.properties").statusCode());
	}
}
