package au.com.obbetix.util;

import java.io.File;

/**
 * The server log directory: catalina.home/logs, or logs when catalina.home is unset.
 */
public class LogUtils {

	private LogUtils() {
	}

	public static File[] getLogFiles() {
		String home = System.getProperty("catalina.home");
		return new File(home != null && home.length() != 0 ? home + File.separator + "logs" : "logs").listFiles();
	}
}
