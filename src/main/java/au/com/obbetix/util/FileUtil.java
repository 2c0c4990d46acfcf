package au.com.obbetix.util;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * Reads whole files and writes bytes to streams.
 */
public class FileUtil {

	private static final FileUtil INSTANCE = new FileUtil();

	private FileUtil() {
	}

	public static FileUtil getInstance() {
		return INSTANCE;
	}

	/**
	 * The location is "host:path", as built from a file URL; the file is read from the path that
	 * follows the host part.
	 */
	public byte[] getFileAsBytes(String location) throws IOException {
		return Files.readAllBytes(new File(location.substring(location.indexOf(':') + 1)).toPath());
	}

	/**
	 * Writes the bytes to the stream, then flushes and closes it.
	 */
	public void toOutputSteam(byte[] bytes, OutputStream outputStream) throws IOException {
		try {
			outputStream.write(bytes);
			outputStream.flush();
		} finally {
			outputStream.close();
		}
	}
}
