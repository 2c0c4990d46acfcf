/*
 * Exercises the administration web services over HTTP through WebApp's get and post helpers, each
 * request built on the base path in R. setUp clears the logs before every test, and any test that
 * reads logs first writes its own files under WebApp.LOGS, so no test depends on another's files.
 * The tests check response formats, versions read from the manifest, memory figures, logger
 * levels, log listing, parsing and download, and uptime.
 */
package au.com.obbetix.admin.services;

import static au.com.obbetix.WebApp.get;
import static au.com.obbetix.WebApp.post;
import static au.com.obbetix.WebApp.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import au.com.obbetix.WebApp;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.joda.time.DateTime;
import org.junit.Before;
import org.junit.Test;

public class AdminServiceTest {

	/**
	 * Base path of every service request below; each test appends the service route, mostly ending
	 * in .json or .xml.
	 */
	private static final String R = "/services/administration";
	/**
	 * Runs before every test so that log files written by one test are gone before the next one
	 * starts.
	 */
	@Before
	public void setUp() {
		WebApp.clearLogs();
	}

	@Test
	public void pathEndingChoosesJsonOrXml() throws Exception {
		// The same route is asked for with .json and then .xml; the ending alone decides
		// Content-Type and whether the body opens as a JSON object or carries a versiondata
		// element.
		HttpResponse<String> json = get(R + "/versions/get/api.json");
		assertEquals("application/json", json.headers().firstValue("Content-Type").get());
		assertTrue(json.body().startsWith("{\"manifestversion\""));
		HttpResponse<String> xml = get(R + "/versions/get/api.xml");
		assertEquals("application/xml", xml.headers().firstValue("Content-Type").get());
		assertTrue(xml.body().contains("<versiondata "));
	}

	@Test
	public void emptyRequiredBodyAnswersBadRequest() throws Exception {
		// Posting an empty body to a route that needs one must answer 400.
		assertEquals(400, post(R + "/settings/get.json", "").statusCode());
	}

	@Test
	public void versionsComeFromTheManifest() throws Exception {
		File manifest = new File(WebApp.ROOT, "META-INF/MANIFEST.MF");
		// This manifest has no Build-Number, so build is expected to be the literal Developer
		// Build, and Created-By comes out lower-cased as createdby.
		WebApp.write(manifest, "Manifest-Version: 1.0\nCreated-By: test\n");
		String body = get(R + "/versions/get/api.json").body();
		assertTrue(body, body.contains("\"createdby\":\"test\""));
		assertTrue(body, body.contains("\"build\":\"Developer Build\""));
		// With both numbers present, build joins them with a dot: Build-Number 12 and SVN-Revision
		// 345 give 12.345.
		WebApp.write(manifest, "Manifest-Version: 1.0\nBuild-Number: 12\nSVN-Revision: 345\n");
		body = get(R + "/versions/get/api.json").body();
		assertTrue(body, body.contains("\"build\":\"12.345\""));
	}

	@Test
	public void systemSnapshotGivesTheFiguresOfThisJvm() throws Exception {
		// Captures the three megabyte figures in the order the service writes them; the pattern
		// matches only when they are adjacent and quoted.
		Pattern figures = Pattern.compile("\"usedmemorymb\":\"(\\d+)\",\"freetotalmemorymb\":\"(\\d+)\",\"allocatedmemorymb\":\"(\\d+)\"");
		boolean balanced = false;
		String body = null;
		// a collection between the readings may move the figures: a few tries
		for (int i = 0; i < 5 && !balanced; i++) {
			body = get(R + "/systemsnapshot/get.json").body();
			Matcher m = figures.matcher(body);
			assertTrue(body, m.find());
			long used = Long.parseLong(m.group(1));
			long free = Long.parseLong(m.group(2));
			long allocated = Long.parseLong(m.group(3));
			// A reading passes when used memory is positive and used plus free is within 8 of
			// allocated: used 40, free 20 and allocated 62 leave a gap of 2 and pass.
			balanced = used > 0 && Math.abs(used + free - allocated) <= 8;
		}
		assertTrue(body, balanced);
		// The processor count must equal the one this test's JVM reports.
		assertTrue(body, body.contains("\"availableprocessors\":" + Runtime.getRuntime().availableProcessors()));
	}

	@Test
	public void loggerLevelIsSetAndCleared() throws Exception {
		String name = "au.com.obbetix.admin.business.setting.SettingAdminImpl";
		// Setting WARN answers 204, and the logger is then listed with WARN and inherited false.
		assertEquals(204, post(R + "/loggers/set/WARN.json", name).statusCode());
		assertTrue(get(R + "/loggers/get.json").body().contains("{\"name\":\"" + name + "\",\"level\":\"WARN\",\"inherited\":false}"));
		// The inherit level clears the explicit one, after which the logger is expected to show
		// DEBUG with inherited true.
		post(R + "/loggers/set/inherit.json", name);
		assertTrue(get(R + "/loggers/get.json").body().contains("{\"name\":\"" + name + "\",\"level\":\"DEBUG\",\"inherited\":true}"));
	}

	@Test
	public void logFilesAreListedAndViewed() throws Exception {
		WebApp.write(new File(WebApp.LOGS, "epc.log"), WebApp.LOG);
		assertTrue(get(R + "/logs/get.json").body().contains("\"name\":\"epc.log\",\"sizekb\":\"0.0\""));
		// The two path numbers narrow the result to one event, the ERROR one, whose classname
		// keeps the brackets it has in the line.
		assertEquals("[{\"eventdatetime\":\"2026-12-18 10:00:01,000\",\"classname\":\"[a.C]\",\"eventtype\":\"ERROR\","
				+ "\"description\":\"ERROR 42 : boom\"}]", text(post(R + "/logs/view/1/1/log.json", "epc.log")));
		String whole = text(post(R + "/logs/view/log.json", "epc.log"));
		// The file must be closed again once the full view has been read.
		assertFalse(WebApp.isOpen(new File(WebApp.LOGS, "epc.log")));
		// Splitting on eventdatetime yields one more piece than there are occurrences, so
		// subtracting one counts the events; the fixture holds three.
		assertEquals(3, whole.split("eventdatetime").length - 1);
		// In the full view, the stack-trace line after the ERROR line joins that event's
		// description, separated by an escaped CR LF and two tabs.
		assertTrue(whole, whole.contains("\"description\":\"ERROR 42 : boom\\r\\n\\t\\tat a.C.run(C.java:1)\""));
		// A missing file is reported in the body text.
		assertTrue(text(post(R + "/logs/view/log.json", "missing.log")).contains("File 'missing.log' does not exist"));
	}

	@Test
	public void monthDatedLineBeforeAnEmptyLineIsRead() throws Exception {
		// Lines dated with a month name are parsed as well, and the empty line after the first
		// must not stop the reading.
		WebApp.write(new File(WebApp.LOGS, "catalina.out"), "Dec 18, 2026 10:00:00 AM org.a.Foo start\n\n"
				+ "Dec 18, 2026 10:00:01 AM org.a.Foo stop\nINFO: stopped\n");
		// The first event has no type line after it, so eventtype is null and description is
		// empty; the second takes INFO and stopped from the INFO: stopped line.
		assertEquals("[{\"eventdatetime\":\"2026-12-18 10:00:00 AM\",\"classname\":\"org.a.Foo start\",\"eventtype\":null,"
				+ "\"description\":\"\"},{\"eventdatetime\":\"2026-12-18 10:00:01 AM\",\"classname\":\"org.a.Foo stop\","
				+ "\"eventtype\":\"INFO\",\"description\":\"stopped\"}]", text(post(R + "/logs/view/log.json", "catalina.out")));
	}

	@Test
	public void leadingLineWithoutDateIsItsOwnDescription() throws Exception {
		// A first line with no date still becomes an event, with its whole text kept as the
		// description.
		WebApp.write(new File(WebApp.LOGS, "catalina.out"), "NOTE: Picked up JDK_JAVA_OPTIONS\n" + WebApp.LOG);
		String rows = text(post(R + "/logs/view/0/1/log.json", "catalina.out"));
		assertTrue(rows, rows.contains("\"description\":\"NOTE: Picked up JDK_JAVA_OPTIONS\""));
	}

	@Test
	public void logFileIsDownloaded() throws Exception {
		WebApp.write(new File(WebApp.LOGS, "epc.log"), WebApp.LOG);
		// The body names the file, and the answer is an attachment holding exactly the file's
		// bytes.
		HttpResponse<byte[]> response = post(R + "/logs/download.txt", "epc.log");
		assertEquals("attachment;filename=epc.log", response.headers().firstValue("Content-Disposition").get());
		assertArrayEquals(WebApp.LOG.getBytes(StandardCharsets.UTF_8), response.body());
		// A form-style fileName=epc.log body selects the same file.
		assertArrayEquals(WebApp.LOG.getBytes(StandardCharsets.UTF_8), post(R + "/logs/download.txt", "fileName=epc.log").body());
		assertTrue(text(post(R + "/logs/download.txt", "missing.log")).contains("File 'missing.log' does not exist"));
	}

	@Test
	public void allLogFilesAreDownloadedAsZip() throws Exception {
		WebApp.write(new File(WebApp.LOGS, "epc.log"), WebApp.LOG);
		WebApp.write(new File(WebApp.LOGS, "catalina.out"), WebApp.LOG);
		List<String> names = new ArrayList<String>();
		// The /all route answers a zip of the log files; only the entry names are read from it.
		try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(post(R + "/logs/download/all", "").body()))) {
			for (ZipEntry entry; (entry = zip.getNextEntry()) != null;) {
				names.add(entry.getName());
			}
		}
		// Sorted because the test checks which names are present, not the order the zip writes
		// them in.
		names.sort(null);
		assertEquals(List.of("catalina.out", "epc.log"), names);
	}

	@Test
	public void archiveThatCannotBeWrittenIsReported() throws Exception {
		// Pointing catalina.home at a directory that does not exist makes the archive fail, and
		// the message must come back in the body.
		System.setProperty("catalina.home", new File(WebApp.HOME, "missing").getPath());
		try {
			assertTrue(text(post(R + "/logs/download/all", "")).startsWith("File does not exist"));
		} finally {
			// Restored in finally so that later tests in the same JVM see the real home even when
			// the assertion fails.
			System.setProperty("catalina.home", WebApp.HOME.getPath());
		}
	}

	@Test
	public void uptimeRunsFromTheLastCatalinaStart() throws Exception {
		// A start time two hours and three minutes ago, written in the log's own timestamp format.
		String start = new DateTime().minusHours(2).minusMinutes(3).toString("yyyy-MM-dd HH:mm:ss,SSS");
		// An older dated start line comes first and an undated one last, so 2 hours and 3 minutes
		// can only come from the last line that carries a date.
		WebApp.write(new File(WebApp.LOGS, "catalina.out"), "2020-01-01 00:00:00,000 org.apache.catalina.startup.Catalina start\n"
				+ start + " org.apache.catalina.startup.Catalina start\nno date org.apache.catalina.startup.Catalina start\n");
		assertTrue(get(R + "/servers/uptime/get.json").body().startsWith("{\"uptimehours\":2,\"uptimeminutes\":3,"));
		// catalina.out must be closed again after the uptime has been read.
		assertFalse(WebApp.isOpen(new File(WebApp.LOGS, "catalina.out")));
		// The XML form carries the same figures as elements.
		assertTrue(get(R + "/servers/uptime/get.xml").body().contains("<uptimehours>2</uptimehours><uptimeminutes>3</uptimeminutes>"));
	}
}
