package au.com.obbetix.admin.business.log;

import au.com.obbetix.exception.UnexpectedException;
import au.com.obbetix.util.FileUtil;
import au.com.obbetix.util.LogUtils;
import au.com.obbetix.util.ZipTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Static helpers for listing loggers and for reading, parsing, filtering and zipping the files in
 * the server log directory.
 */
public class InfomediaLoggingManager {

	private static final Logger log = Logger.getLogger(InfomediaLoggingManager.class);

	@SuppressWarnings("rawtypes")
	public static List<Logger> getLoggers() {

		List<Logger> logList = new ArrayList<Logger>();

		Enumeration en = LogManager.getCurrentLoggers();
		while (en.hasMoreElements()) {
			Logger logger = (Logger) en.nextElement();
			logList.add(logger);
		}

		return logList;

	}

	public static File getArchiveOfLogs() {

		// Defaults to logs modified within the last seven days.
		return getArchiveOfLogs(7);

	}

	/**
	 * Returns a ZIP Archive of the logs. Will only include those logs which have been last modified within the
	 * maxLogAgeInDays parameter (e.g. abs(LastModified - Today) < maxLogAgeInDays).
	 */
	public static File getArchiveOfLogs(int maxLogAgeInDays) {

		try {

			File dir = new File(getLocation());

			if (dir == null) {
				return null;
			}

			// The cutoff is in epoch millis. The 24L keeps the product in long arithmetic so large
			// day counts cannot overflow int. For 7 days the cutoff is 604,800,000 ms before now.
			long oldestLog = Calendar.getInstance().getTimeInMillis() - (maxLogAgeInDays * 24L * 60 * 60 * 1000);
			List<File> fileList = new ArrayList<File>();

			// If the directory does not exist, listFiles returns null. The resulting exception is
			// caught below and null is returned.
			File[] files = dir.listFiles();

			for (File file : files) {

				if (file.lastModified() > oldestLog) {
					fileList.add(file);
				}

			}

			return ZipTools.compressFiles(fileList, "logs");

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}

	public static String getLogFilePath(String logFile) {
		// Only the last path component of logFile is kept, so the file is always looked up
		// directly inside the log directory.
		return getLocation() + File.separator + new File(logFile).getName();
	}

	public static byte[] getLogFileAsBytes(String logFile) {

		return getFileAsBytes(logFile);

	}

	/**
	 * A line with at least two characters that begins with a digit starts a new event. Every other
	 * line is appended to the current event's stack. Lines before the first such line go into a
	 * stack-only event.
	 */
	public static List<LogEvent> getLogFileAsLogEvents(String logFileName) {

		List<LogEvent> eventList = new ArrayList<LogEvent>();
		String logUrl;
		boolean first;
		LogEvent event;
		String line;

		logUrl = getLocation() + File.separator + new File(logFileName).getName();

		try (Scanner logScanner = new Scanner(new File(logUrl))) {

			event = null;
			first = true;
			while (logScanner.hasNextLine()) {

				line = logScanner.nextLine();

				if (line.length() > 1 && StringUtils.isNumeric(line.substring(0, 1)) && !line.startsWith("\t")) {

					if (event != null) {
						eventList.add(event);
					}

					event = new LogEvent();

					addLineDataToLogEvent(event, line);

					first = false;

				} else {

					if (first) {
						first = false;
					}

					if (event == null) {
						event = new LogEvent();
					}

					if (event.getStack() == null) {
						event.setStack(new ArrayList<String>());
					}

					event.getStack().add(line);
				}

			}

			// Adds the event still in progress, if there is one.
			if (event != null) {
				eventList.add(event);
			}

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}

		return eventList;

	}

	public static List<LogEvent> reverseLogEventList(List<LogEvent> logEvents) {

		List<LogEvent> eventList = new ArrayList<LogEvent>();

		for (int i = logEvents.size() - 1; i >= 0; i--) {
			eventList.add(logEvents.get(i));
		}

		return eventList;

	}

	public static List<LogEvent> filterLogEventList(List<LogEvent> logEvents, LogEventFilter filter,
			boolean removeFiltered) {

		List<LogEventFilter> filters = new ArrayList<LogEventFilter>();
		filters.add(filter);

		return filterLogEventList(logEvents, filters, removeFiltered);

	}

	/**
	 * An event is filtered out as soon as any filter returns true. With removeFiltered false,
	 * every event is returned with its flag set. With true, only events that were kept are
	 * returned.
	 */
	public static List<LogEvent> filterLogEventList(List<LogEvent> logEvents, List<LogEventFilter> filters,
			boolean removeFiltered) {

		List<LogEvent> eventList = new ArrayList<LogEvent>();
		boolean eventOK;

		for (LogEvent logEvent : logEvents) {

			eventOK = true;

			for (LogEventFilter filter : filters) {

				if (filter.filterEvent(logEvent)) {
					eventOK = false;
					break;
				}

			}

			// We can always set the 'filtered out' flag.
			// Note that if removeFiltered is true and this event is not filtered out, the flag will be false
			logEvent.setFilteredOut(!eventOK);

			if ((removeFiltered && eventOK) || !removeFiltered) {
				eventList.add(logEvent);
			}

		}

		return eventList;

	}

	/**
	 * Returns the distinct event class values in first-seen order.
	 */
	public static List<String> getListOfPackagesFromLogEvents(List<LogEvent> logEvents) {

		List<String> classList = new ArrayList<String>();

		for (LogEvent event : logEvents) {
			if (!classList.contains(event.getEventClass())) {
				classList.add(event.getEventClass());
			}
		}

		return classList;

	}

	private static void addLineDataToLogEvent(LogEvent event, String line) {

		// Add the line data to the log event
		String[] primary = line.split(" ", 5);
		String dateString;
		String eventClass;
		String eventMessage;
		String eventType;
		String exceptionID;
		Date eventDate;
		SimpleDateFormat formatter;
		Calendar cal;

		// DateAndTime
		if (primary.length < 2) {
			return;
		}

		dateString = primary[0] + " " + primary[1];
		// A new formatter is made on every call because SimpleDateFormat is not thread-safe and
		// this method is static.
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss,SSS");

		try {

			eventDate = formatter.parse(dateString);
			cal = Calendar.getInstance();
			cal.setTime(eventDate);
			event.setEventDate(cal);

		} catch (ParseException e) {
			// Not sure what to do here, but we cannot guarantee a date
		}

		// The raw date string is kept even if it could not be parsed.
		event.setDateString(dateString);

		// Event Class
		if (primary.length < 3) {
			return;
		}

		eventClass = primary[2];

		if (eventClass.contains("[")) {
			eventClass = eventClass.replace("[", "");
		}

		if (eventClass.contains("]")) {
			eventClass = eventClass.replace("]", "");
		}

		event.setEventClass(eventClass);

		// Event Type (e.g. INFO, DEBUG, ERROR, etc)
		if (primary.length < 4) {
			return;
		}

		eventType = primary[3];
		event.setEventLevel(LogEventType.parseEventTypeString(eventType));

		// Event Message
		if (primary.length < 5) {
			return;
		}

		eventMessage = primary[4];

		// Strip out the exception id, if we have one.
		if (eventMessage.startsWith("ERROR") && eventMessage.indexOf(":") > 6) {

			// The id runs from index 6 to one character before the first colon, so "ERROR 42 : x"
			// gives id "42" and message " x". Without a colon at index 7 or later, the message is
			// kept whole.
			exceptionID = eventMessage.substring(6, eventMessage.indexOf(":") - 1);
			event.setExceptionID(exceptionID);

			eventMessage = eventMessage.substring(eventMessage.indexOf(":") + 1);

		}

		event.setEventMessage(eventMessage);

	}

	private static byte[] getFileAsBytes(String logFileName) {
		String logUrl = "file://" + getLocation() + File.separator + new File(logFileName).getName();
		return getURLAsBytes(logUrl);
	}

	private static byte[] getURLAsBytes(String url) {

		log.info(url);

		try {
			URL fileURL = new URL(url);
			return FileUtil.getInstance().getFileAsBytes(fileURL.getHost() + ":" + fileURL.getFile());
		} catch (MalformedURLException e) {
			throw new UnexpectedException(e);
		} catch (IOException e) {
			throw new UnexpectedException(e);
		}

	}

	/**
	 * Uses catalina.home/logs when catalina.home is set and non-empty, otherwise the relative
	 * "logs" directory.
	 */
	private static String getLocation() {

		String loc = System.getProperty("catalina.home");

		if (loc != null && loc.length() != 0)
			loc += File.separator + "logs";
		else
			loc = "logs";
		return loc;

	}

	/**
	 * Get the name of the log file which threw the given exception id, if it can be found.
	 * 
	 * @param exceptionID
	 *            id of the error/exception that you are looking for.
	 * @return The name of the log file which has that exception thrown or the number was found in, or null.
	 */
	public static String getLogFileForException(String exceptionID) {

		// Matches an event whose exception id is the id, or "error <id>" anywhere in a message,
		// ignoring case. Only files whose names start with "epc" are searched, and each one is
		// fully parsed.
		String eid = "error " + exceptionID.toLowerCase(Locale.ENGLISH);

		File[] logs = LogUtils.getLogFiles();
		for (File f : logs) {
			if (f.getName().startsWith("epc")) {
				List<LogEvent> events = getLogFileAsLogEvents(f.getName());
				for (LogEvent e : events) {
					if (exceptionID.equalsIgnoreCase(e.getExceptionID()) || (e.getEventMessage() != null
							&& e.getEventMessage().toLowerCase(Locale.ENGLISH).contains(eid))) {
						return f.getName();
					}
				}
			}
		}

		return null;
	}

}
