package au.com.obbetix.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes zip archives.
 */
public class ZipTools {

	private ZipTools() {
	}

	/**
	 * Writes a new archive named after name in the temporary directory, holding each file under
	 * its own name.
	 */
	public static File compressFiles(List<File> files, String name) throws IOException {
		File archive = File.createTempFile(name, ".zip");
		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(archive));
		try {
			for (File file : files) {
				zos.putNextEntry(new ZipEntry(file.getName()));
				Files.copy(file.toPath(), zos);
				zos.closeEntry();
			}
		} finally {
			zos.close();
		}
		return archive;
	}
}
