/*
 * Serves the admin log screens from the servlet container's log directory. That directory is the
 * catalina.home system property plus "logs", or a relative "logs" when the property is unset or
 * empty. File names passed in for reading or downloading are cut to their last path element before
 * use. Log text is parsed line by line into row records, and lines that start no entry are grouped
 * under the row before them. Logger settings are read and changed through the live log4j loggers
 * that InfomediaLoggingManager lists, and startup lines in the container log give the uptime.
 */
package au.com.obbetix.admin.business.log;

import au.com.obbetix.admin.view.log.LogFileContentRowData;
import au.com.obbetix.admin.view.log.LogFileData;
import au.com.obbetix.admin.view.log.LoggerData;
import au.com.obbetix.admin.view.log.ServerInfo;
import au.com.obbetix.exception.UnexpectedException;

import edu.emory.mathcs.backport.java.util.Arrays;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;
import javax.validation.ValidationException;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Category;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class LogAdminImpl implements LogAdmin {

	/** An maximum limit instead of reading the entire log file. */
	private static final int MAXIMUM_LOG_ROWS = 50000;

	@Override
	public List<LogFileData> getTomcatLogs() {

		// Lists every entry of the log directory with no filter, and returns an empty list when
		// the directory is missing.
		List<LogFileData> list = new ArrayList<LogFileData>();
		File tomcatLogDirectory = new File(getLocation());
		if (tomcatLogDirectory.exists()) {
			for (File logFile : tomcatLogDirectory.listFiles()) {
				LogFileData logFileData = new LogFileData();
				logFileData.setName(logFile.getName());
				// Integer division runs before Math.floor, so sizes are whole kilobytes rounded
				// down and printed as a double: 3,500 bytes gives "3.0".
				logFileData.setSizeKb(String.valueOf(Math.floor(logFile.length() / 1024)));
				logFileData.setLastModified(formatDateTime(logFile.lastModified()));
				logFileData.setPath(logFile.getPath());
				list.add(logFileData);
			}
		}
		return list;
	}

	private static String getLocation() {
		String loc = getTomcatHomeLocation();
		if (loc != null && loc.length() != 0)
			loc += File.separator + "logs";
		else
			loc = "logs";
		return loc;
	}

	private static String getTomcatHomeLocation() {
		return System.getProperty("catalina.home");
	}

	/**
	 * Years past 9999 are shown as the last second of year 9999. A time of zero, which
	 * File.lastModified gives when the time cannot be read, becomes an empty string.
	 */
	private String formatDateTime(long timeInMilliSeconds) {
		DateTimeFormatter formatter = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss");
		String result = formatter.print(timeInMilliSeconds);
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(timeInMilliSeconds));
		int year = cal.get(Calendar.YEAR);
		if (year > 9999) {
			result = "31/12/9999 23:59:59";
		}
		return timeInMilliSeconds == 0 ? "" : result;
	}

	@Override
	public List<LogFileContentRowData> getFileContentData(String fileName) {
		// set default starting and ending position for reading the file.
		int startRow = 0;
		int rowCount = MAXIMUM_LOG_ROWS;
		return getFileContentData(fileName, startRow, rowCount);
	}


	/**
	 * Reads from the start of the file and skips startRow lines, then turns lines into rows until
	 * the window of rowCount lines is passed. A line that starts a new entry makes a new row, and
	 * any other line is added to the last row's description.
	 */
	@Override
	public List<LogFileContentRowData> getFileContentData(String fileName, int startRow, int rowCount) {

		List<LogFileContentRowData> list = new ArrayList<LogFileContentRowData>();
		String logFilePath = getLogFilePath(fileName);

		try (BufferedReader inputStream = new BufferedReader(new FileReader(logFilePath))) {
			// A reader with nothing ready, as for an empty file, ends in the "Cannot read file"
			// error below.
			if (!inputStream.ready()) {
				throw new IOException();
			}
			String line;
			LogFileContentRowData row;
			String[] fields;



			int currentPosition = 0;
			String pattern1 = "yyyy-MM-dd";
			// This second date form covers lines such as "Jan 05, 2020 10:11:12 AM ...", whose
			// date spans the first three fields.
			String pattern2 = "MMM dd, yyy";
			List<String> eventTypes = Arrays.asList(new String[] { "INFO", "DEBUG", "WARN", "TRACE", "ERROR", "WARNING",
					"SEVERE" });
			DateTimeFormatter formatter;
			String eventDateTime;
			while ((line = inputStream.readLine()) != null) {
				// If the currentPosition is less than startRow loop through till it reaches the startRow
				if (currentPosition < startRow) {
					currentPosition++;
					continue;
				}

				// Once the currentPosition reaches startRow add the LogFileContentRowData for the next rowCount lines
				if (currentPosition >= startRow && currentPosition < (rowCount + startRow)) {
					boolean patternMatched = false;
					boolean pattern1Matched = false;
					boolean pattern2Matched = false;
					row = null;
					// Splitting on single whitespace characters with a limit of 5 keeps everything
					// after the fourth break as one last field, so the message stays whole.
					fields = line.split("\\s", 5);

					formatter = null;
					eventDateTime = null;
					// A row starts only when the first field parses as yyyy-MM-dd or, failing
					// that, the first three fields joined with spaces parse as the second pattern.
					// Joda signals each failure with IllegalArgumentException.
					try {
						formatter = DateTimeFormat.forPattern(pattern1);
						eventDateTime = formatter.parseDateTime(fields[0]).toString(pattern1);
						pattern1Matched = true;
					} catch (IllegalArgumentException iae) {
						if (fields.length >= 3) {
							String data = fields[0] + " " + fields[1] + " " + fields[2];
							try {
								formatter = DateTimeFormat.forPattern(pattern2);
								// The second form is rewritten as yyyy-MM-dd, so "Jan 05, 2020"
								// becomes "2020-01-05".
								eventDateTime = formatter.parseDateTime(data).toString(pattern1);
								pattern2Matched = true;
							} catch (IllegalArgumentException iae1) {
								pattern2Matched = false;
							}

						}
					}

					if (pattern1Matched || pattern2Matched) {

						patternMatched = true;
					}



					if (patternMatched) {
						row = new LogFileContentRowData();
						list.add(row);

						if (pattern1Matched) {

							// For "2020-01-05 10:11:12,345 [Main] INFO started app" the fields
							// give date-time "2020-01-05 10:11:12,345", class "[Main]", type
							// "INFO" and description "started app". The type keeps any colon,
							// since the colon is removed only for the lookup.
							for (int i = 0; i < fields.length; i++) {
								String removeColon = fields[i].replace(":", "");
								String first2characters = fields[i].length() > 2 ? fields[i].substring(0, 2)
										: fields[i];
								// Any field whose first two characters are digits joins the
								// date-time, wherever it sits. commons-lang also counts an empty
								// field, from two whitespace characters in a row, as numeric.
								if (StringUtils.isNumeric(first2characters)) {
									String eventDT = row.getEventDateTime() != null ? row.getEventDateTime() + " "
											: "";
									row.setEventDateTime(eventDT + fields[i]);
								} else if (fields[i].startsWith("[")) {
									row.setClassName(fields[i]);
								} else if (eventTypes.contains(removeColon)) {
									row.setEventType(fields[i]);
								} else {
									String desc = row.getDescription() != null ? row.getDescription() + " " : "";
									row.setDescription(desc + fields[i]);
								}
							}
						} else {
							// Lines in the second form are split again with a limit of 6: three
							// date fields, the time, AM/PM, then the rest of the line.
							fields = line.split("\\s", 6);
							// For "Jan 05, 2020 10:11:12 AM org.x.Boot run", index 0 stores
							// "2020-01-05" and sets i to 2 so the loop resumes at 3. Indexes 3 and
							// 4 append "10:11:12" and "AM", and index 5 becomes the class name
							// "org.x.Boot run".
							for (int i = 0; i < fields.length; i++) {
								if (i < 3 && StringUtils.isNotEmpty(eventDateTime)) {
									row.setEventDateTime(eventDateTime);
									i = 2;
								} else if (i <= 4 && StringUtils.isNotEmpty(eventDateTime)) {

									String eventDT = row.getEventDateTime() != null ? row.getEventDateTime() + " "
											: "";
									row.setEventDateTime(eventDT + fields[i]);
									continue;
								} else {
									row.setClassName(fields[i]);

									// The following line, such as "INFO: Server started", is read
									// and consumed here but is not counted in currentPosition, so
									// the row uses two file lines for one step of the window. With
									// fewer than six fields nothing is read ahead.
									line = inputStream.readLine();
									if (line != null) {
										String[] nextFields = line.split("\\s", 2);

										for (int j = 0; j < nextFields.length; j++) {
											String removeColon = nextFields[j].replace(":", "");
											if (eventTypes.contains(removeColon)) {
												// In this form the level is stored without its
												// colon.
												row.setEventType(removeColon);
											} else {
												String desc = row.getDescription() != null ? row.getDescription()
														+ " " : "";
												row.setDescription(desc + nextFields[j]);
											}
										}
									}
								}
							}
						}
					} else {
						// A line that starts no entry is joined to the last row with a line break
						// and tab. If the window opens mid-entry, such as inside a stack trace, a
						// row with only a description is made first.
						if (list.size() < 1) {
							row = new LogFileContentRowData();
							list.add(row);
						} else {
							row = list.get(list.size() - 1);
						}
						row.setDescription(row.getDescription() != null ? row.getDescription() + "\r\n\t" + line : line);
					}

				}

				// But once the currentPosition > (rowCount + startRow) break the loop
				if (currentPosition > (rowCount + startRow)) {
					// The line at position startRow + rowCount is read but not used, and the loop
					// stops only after the next line is read.
					break;
				}

				currentPosition++;
			}

		} catch (FileNotFoundException e) {
			// FileNotFoundException is caught before its parent IOException, so a missing file is
			// reported as a validation error rather than a read failure.
			throw new ValidationException(String.format("File '%s' does not exist", fileName));
		} catch (IOException e) {
			throw new UnexpectedException(String.format("Cannot read file '%s'", fileName));
		}

		return list;
	}

	/**
	 * Both getFileContentData overloads and getServerUptime resolve names here, so
	 * "../conf/server.xml" becomes server.xml inside the log directory.
	 */
	protected String getLogFilePath(String fileName) {
		// Only plain file names inside the log directory can be read
		return getLocation() + File.separator + new File(fileName).getName();
	}

	private DateTimeFormatter getCorrectFormatter(String pattern1, String field) throws IllegalArgumentException {
		DateTimeFormatter formatter = DateTimeFormat.forPattern(pattern1);
		try {
			formatter.parseDateTime(field);
			return formatter;
		} catch (IllegalArgumentException iae) {
			throw iae;
		}
	}

	/**
	 * Zips every file of the log directory into a temporary archive in that same directory,
	 * streams it through download, then deletes it.
	 */
	@Override
	public void downloadAll(HttpServletResponse servletResponse) {

		File tomcatLogDirectory = new File(getLocation());
		byte[] buffer = new byte[1024];
		int size = 0;
		ZipOutputStream zos = null;
		Random rand = new Random();
		// The random suffix runs from 0 to 49,999, and any existing file with the chosen name is
		// deleted first.
		String target = "TomCatLogs" + rand.nextInt(50000) + ".zip";
		String targetPath = getLocation() + File.separator + target;
		File zipFile = new File(targetPath);

		if (zipFile.exists()) {
			zipFile.delete();
		}

		try {
			zos = new ZipOutputStream(new FileOutputStream(targetPath));

			if (tomcatLogDirectory.exists()) {
				for (File logFile : tomcatLogDirectory.listFiles()) {

					// Skipping names that contain ".zip" keeps the archive being written, which
					// sits in the listed directory, out of itself. Any other zip files there are
					// left out as well.
					if (logFile.getName().contains(".zip")) {
						continue;
					}

					// Entries use bare file names, so the archive has no folders.
					zos.putNextEntry(new ZipEntry(logFile.getName()));
					FileInputStream fis = new FileInputStream(logFile.getPath());

					while ((size = fis.read(buffer, 0, buffer.length)) > 0) {
						zos.write(buffer, 0, size);
					}

					zos.closeEntry();
					fis.close();

				}
			}

		} catch (FileNotFoundException e) {
			throw new ValidationException(String.format("File does not exist, %s", e.getMessage()));
		} catch (IOException e) {
			throw new UnexpectedException(String.format("Cannot read from file, %s", e.getMessage()));
		} finally {
			try {
				if (zos != null) {
					zos.close();
				}
			} catch (IOException e) {
				throw new UnexpectedException(String.format("Cannot close file, %s", target));
			}
		}

		// The archive is sent only after the finally block has closed the zip stream, which writes
		// the zip's trailing directory; streaming it earlier would send an incomplete file.
		download(target, servletResponse);

		zipFile.delete();

	}

	@Override
	public void download(String fileName, HttpServletResponse servletResponse) {

		// fix the filename
		String[] formParams = fileName.split("=");
		// A value like "file=catalina.out" is reduced to "catalina.out". With no "=" or with more
		// than one, the name is used as given.
		if (formParams.length == 2) {
			fileName = formParams[1];
		}
		// Only plain file names inside the log directory can be downloaded
		fileName = new File(fileName).getName();

		// Setup the response
		servletResponse.setContentType("application/octet-stream");
		// Headers are set before the file is opened, so they are already on the response when a
		// missing file raises ValidationException.
		servletResponse.setHeader("Content-Disposition", "attachment;filename=" + fileName);

		// Get file as stream
		File file = new File(getLocation() + File.separator + fileName);
		BufferedInputStream is = null;
		ServletOutputStream out = null;

		try {

			is = new BufferedInputStream(new FileInputStream(file));
			out = servletResponse.getOutputStream();
			byte[] buf = new byte[4096];
			int bytesRead;

			// Copies in 4 KB chunks until read returns -1.
			while ((bytesRead = is.read(buf)) != -1) {
				out.write(buf, 0, bytesRead);
			}
		} catch (FileNotFoundException e) {
			throw new ValidationException(String.format("File '%s' does not exist", fileName));
		} catch (IOException e) {
			throw new UnexpectedException(String.format("Cannot read file '%s'", fileName));
		} finally {
			// Both streams are closed here on every path, and a failure to close is reported with
			// the same "Cannot read file" message.
			try {
				if (is != null) {
					is.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				throw new UnexpectedException(String.format("Cannot read file '%s'", fileName));
			}
		}
	}

	@SuppressWarnings("rawtypes")
	@Override
	public List<LoggerData> getLoggerSettings() {

		// Each current logger is reported with its own level. A logger with no level of its own
		// shows the level it inherits and is flagged as inherited.
		List<LoggerData> result = new ArrayList<LoggerData>();
		boolean inheritedLevel;

		List<Logger> loggers = InfomediaLoggingManager.getLoggers();

		for (Logger logger : loggers) {

			Level level = logger.getLevel();
			inheritedLevel = false;

			if (level == null) {
				inheritedLevel = true;
				// getEffectiveLevel already walks up the parents, so the manual walk below runs
				// only if that still gives null, and it stops at the first ancestor that has a
				// level.
				level = logger.getEffectiveLevel();

				if (level == null) {
					Category parent = logger.getParent();
					while (level == null && parent != null) {
						level = parent.getLevel();
						if (level == null) {
							parent = parent.getParent();
						}
					}
				}

			}
			LoggerData loggerData = new LoggerData(inheritedLevel, level.toString().toUpperCase(), logger.getName());
			result.add(loggerData);
		}

		return result;
	}

	/**
	 * Changes only the first logger whose name matches, ignoring case. An unmatched name or a null
	 * level changes nothing.
	 */
	@Override
	public void setLoggerLevel(String loggerName, String levelToBeSet) {

		List<Logger> loggers = InfomediaLoggingManager.getLoggers();

		for (Logger actionLogger : loggers) {

			if (StringUtils.equalsIgnoreCase(loggerName, actionLogger.getName())) {

				if (levelToBeSet != null) {

					// "inherit" clears the logger's own level so it follows its ancestors. Any
					// other text goes through Level.toLevel, which gives DEBUG for names it does
					// not recognise.
					if (levelToBeSet.equalsIgnoreCase("inherit")) {
						actionLogger.setLevel(null);
					} else {
						Level level = Level.toLevel(levelToBeSet);
						actionLogger.setLevel(level);
					}

				}

				break;

			}

		}

	}

	/**
	 * Finds the latest container startup time in catalina.out, or else in a file named
	 * "catalina.", and returns the time elapsed since then. When the file is missing or
	 * unreadable, or has no startup line, the default ServerInfo is returned.
	 */
	@Override
	public ServerInfo getServerUptime() {

		ServerInfo result = new ServerInfo();
		// The first place to check
		String catalinaLogFilePath = getLogFilePath("catalina.out");
		if (!new File(catalinaLogFilePath).exists()) {
			catalinaLogFilePath = getLogFilePath("catalina.");
		}

		try (FileReader fileReader = new FileReader(new File(catalinaLogFilePath));
				BufferedReader reader = new BufferedReader(fileReader)) {
			if (!reader.ready()) {
				throw new IOException();
			}
			String line;

			DateTimeFormatter formatter;
			String pattern1 = "yyyy-MM-dd HH:mm:ss,SSS";
			String pattern2 = "MMM dd, yyyy hh:mm:ss a";
			DateTime temp;
			DateTime latest = null;
			String dateStr;
			String pattern3 = "E MMM dd, yyyy hh:mm:ss a zZ";


			while ((line = reader.readLine()) != null) {
				dateStr = "";
				// Startup lines hold their timestamp before the logger name. In "Jan 05, 2020
				// 10:11:12 AM org.apache.catalina.startup.Catalina start" the text before "org."
				// is "Jan 05, 2020 10:11:12 AM", while the "Server startup in" form is cut before
				// "[".
				if (line.contains("org.apache.catalina.startup.Catalina start")) {
					dateStr = line.substring(0, line.indexOf("org.")).trim();
				} else if (line.contains("org.apache.catalina.startup.Catalina- Server startup in")) {
					dateStr = line.substring(0, line.indexOf("[")).trim();
				}

				if (!dateStr.isEmpty()) {
					formatter = DateTimeFormat.forPattern(pattern1);
					try {
						temp = formatter.parseDateTime(dateStr);
					} catch (IllegalArgumentException iae) {
						// If the second pattern also fails, the line is skipped.
						formatter = DateTimeFormat.forPattern(pattern2);
						try {
							temp = formatter.parseDateTime(dateStr);
						} catch (IllegalArgumentException iae2) {
							temp = null;
						}
					}
					// Keeping the latest parsed time means that after several restarts the uptime
					// counts from the last one.
					if (temp != null && (latest == null || temp.isAfter(latest))) {
						latest = temp;
					}
				}

			}

			if (latest != null) {
				long duration = new Date().getTime() - latest.getMillis();

				// Hours are not wrapped into days: 3,725,000 ms gives 3,725 s, which is 1 hour, 2
				// minutes and 5 seconds, and 90,000 s gives 25 hours.
				long inSeconds = duration / 1000;
				long hours = inSeconds / 3600;
				long minutes = (inSeconds - (hours * 3600)) / 60;
				long seconds = inSeconds - ((hours * 3600) + (minutes * 60));

				result = new ServerInfo(hours, minutes, seconds);
				// The start time is shown with the third pattern, which adds the weekday and zone.
				result.setUpTimeSince(latest.toString(pattern3));
			}

		} catch (FileNotFoundException e) {
			// Read errors are only printed, so callers still get a ServerInfo.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

}
