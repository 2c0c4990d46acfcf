/*
 * Operations behind the admin log screens: listing the log directory, reading a file as parsed
 * rows over a given or default window, streaming one file or all files to an HTTP response,
 * reading and changing logger levels, and reporting server uptime.
 */
package au.com.obbetix.admin.business.log;

import au.com.obbetix.admin.view.log.LogFileContentRowData;
import au.com.obbetix.admin.view.log.LogFileData;
import au.com.obbetix.admin.view.log.LoggerData;
import au.com.obbetix.admin.view.log.ServerInfo;

import java.util.List;

import javax.servlet.http.HttpServletResponse;

public interface LogAdmin {
	List<LogFileData> getTomcatLogs();

	List<LogFileContentRowData> getFileContentData(String fileName, int startRow, int rowCount);

	List<LogFileContentRowData> getFileContentData(String fileName);

	void download(String fileName, HttpServletResponse servletResponse);

	void downloadAll(HttpServletResponse servletResponse);

	List<LoggerData> getLoggerSettings();

	void setLoggerLevel(String loggerName, String levelToBeSet);

	ServerInfo getServerUptime();
}
