/*
 * Checks the log manager's parsing, filtering, reversal, exception lookup, archiving and file
 * access against log files written into the shared log directory. Each test starts from a
 * directory holding only epc.log with the three-event log, so files written by earlier tests
 * cannot affect lookups or archives.
 */
package au.com.obbetix.admin.business.log;

import static au.com.obbetix.admin.business.log.InfomediaLoggingManager.filterLogEventList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import au.com.obbetix.WebApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.zip.ZipFile;

import org.junit.Before;
import org.junit.Test;

public class InfomediaLoggingManagerTest {

	@Before
	public void setUp() throws Exception {
		// Cleared first because the directory is shared; files such as old.log or other.log would
		// otherwise change the archive and exception results.
		WebApp.clearLogs();
		WebApp.write(new File(WebApp.LOGS, "epc.log"), WebApp.LOG);
	}

	@Test
	public void logIsParsedFilteredReversedAndItsClassesListed() {
		List<LogEvent> events = InfomediaLoggingManager.getLogFileAsLogEvents("epc.log");
		// The stack line joins the error event before it instead of forming a fourth event.
		assertEquals(3, events.size());
		LogEvent error = events.get(1);
		assertEquals(1, error.getEventDate().get(Calendar.SECOND));
		assertEquals("a.C", error.getEventClass());
		assertEquals(LogEventType.ERROR, error.getEventLevel());
		assertEquals("42", error.getExceptionID());
		// The text after "ERROR 42 :" is kept with its leading space.
		assertEquals(" boom", error.getEventMessage());
		assertEquals(List.of("\tat a.C.run(C.java:1)"), error.getStack());

		assertEquals(List.of(error), filterLogEventList(events, new LogEventFilter(LogEventFilterType.TYPE, "ERROR"), true));
		assertEquals(List.of(events.get(0), events.get(2)),
				filterLogEventList(events, new LogEventFilter(LogEventFilterType.CLASS, "a.b"), true));
		assertEquals(List.of(events.get(2), events.get(1), events.get(0)), InfomediaLoggingManager.reverseLogEventList(events));
		// Each class appears once, in the order first seen.
		assertEquals(List.of("a.B", "a.C"), InfomediaLoggingManager.getListOfPackagesFromLogEvents(events));
	}

	@Test
	public void errorWithoutIdIsKeptWholeAndDateRangePassesUndatedEvents() throws Exception {
		WebApp.write(new File(WebApp.LOGS, "odd.log"), "2026-12-18 10:00:03,000 [a.D] ERROR ERROR: no id\n"
				+ "1 x [a.D] INFO undated\n2026-12-18 11:00:00,000 [a.D] INFO later\n");
		List<LogEvent> events = InfomediaLoggingManager.getLogFileAsLogEvents("odd.log");
		// Without an id after "ERROR", the whole text stays the message and the id is null.
		assertEquals("ERROR: no id", events.get(0).getEventMessage());
		assertNull(events.get(0).getExceptionID());
		Calendar from = (Calendar) events.get(0).getEventDate().clone();
		from.add(Calendar.SECOND, -1);
		Calendar to = (Calendar) events.get(0).getEventDate().clone();
		to.add(Calendar.SECOND, 1);
		// The window spans one second either side of the first event; the undated second line
		// passes and the event an hour later is dropped.
		assertEquals(events.subList(0, 2), filterLogEventList(events, new LogEventFilter(from, to), true));
	}

	@Test
	public void emptyLogGivesNoEvents() throws Exception {
		WebApp.write(new File(WebApp.LOGS, "empty.log"), "");
		assertEquals(List.of(), InfomediaLoggingManager.getLogFileAsLogEvents("empty.log"));
	}

	@Test
	public void exceptionIdIsFoundInItsLogFile() throws Exception {
		WebApp.write(new File(WebApp.LOGS, "epc-empty.log"), "");
		WebApp.write(new File(WebApp.LOGS, "other.log"), "2026-12-18 10:00:01,000 [a.C] ERROR ERROR 7 : boom\n");
		assertEquals("epc.log", InfomediaLoggingManager.getLogFileForException("42"));
		// The id held only in other.log is not found, while 42 in epc.log is.
		assertNull(InfomediaLoggingManager.getLogFileForException("7"));
	}

	@Test
	public void archiveHoldsOnlyRecentLogs() throws Exception {
		File old = new File(WebApp.LOGS, "old.log");
		WebApp.write(old, WebApp.LOG);
		// Three days old, so an archive of the last day must leave it out.
		old.setLastModified(System.currentTimeMillis() - 3 * 24 * 60 * 60 * 1000L);
		List<String> names = new ArrayList<String>();
		File archive = InfomediaLoggingManager.getArchiveOfLogs(1);
		try (ZipFile zip = new ZipFile(archive)) {
			zip.stream().forEach(entry -> names.add(entry.getName()));
		}
		// The archive is a temporary file, removed once its entry names are read.
		archive.delete();
		assertEquals(List.of("epc.log"), names);
	}

	@Test
	public void logFileBytesComeFromTheLogDirectory() {
		assertArrayEquals(WebApp.LOG.getBytes(StandardCharsets.UTF_8), InfomediaLoggingManager.getLogFileAsBytes("epc.log"));
		// Only the file name is kept, so a path with parent steps still resolves inside the log
		// directory.
		assertEquals(new File(WebApp.LOGS, "epc.log").getPath(), InfomediaLoggingManager.getLogFilePath("../conf/epc.log"));
	}

	@Test
	public void loggersAreTheCurrentLog4jLoggers() {
		org.apache.log4j.Logger logger = org.apache.log4j.Logger.getLogger("test.loggers");
		// A logger created here must appear, which works because the server shares the test's
		// log4j classes.
		assertTrue(InfomediaLoggingManager.getLoggers().contains(logger));
	}
}
