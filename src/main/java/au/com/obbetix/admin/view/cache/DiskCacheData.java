/*
 * Captures a file's or directory's name, absolute path, size and last-modified time as display
 * strings at construction. Later changes on disk are not reflected unless the setters are used.
 */
package au.com.obbetix.admin.view.cache;

import au.com.obbetix.epc.data.object.AbstractDataObject;

import java.io.File;

import org.joda.time.format.DateTimeFormat;

@SuppressWarnings("serial")
public class DiskCacheData extends AbstractDataObject {
	private File fileOrDir;
	private String name;
	private String path;
	private String sizeInKB;
	private String lastAccessed;

	public DiskCacheData(File fileOrDir) {
		this.fileOrDir = fileOrDir;
		this.name = fileOrDir.getName();
		this.path = fileOrDir.getAbsolutePath();
		// Multiplying by 1/1024 gives kilobytes: 3072 bytes gives "3", 600 bytes rounds up to "1",
		// 300 bytes rounds to 0 and shows "300 B", and an empty or missing file shows an empty
		// string.
		double size = fileOrDir.length() * 0.0009765625;
		this.sizeInKB = Math.round(size) > 0 ? String.valueOf(Math.round(size)) : size == 0 ? "" : fileOrDir.length()
				+ " B";
		// Printed on a 12-hour clock with an AM/PM marker.
		this.lastAccessed = DateTimeFormat.forPattern("dd/MM/yyyy hh:mm a").print(fileOrDir.lastModified());
	}

	public DiskCacheData(String absolutePath) {
		this(new File(absolutePath));
	}

	public File getFileOrDir() {
		return fileOrDir;
	}

	public void setFileOrDir(File fileOrDir) {
		this.fileOrDir = fileOrDir;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getSizeInKB() {
		return sizeInKB;
	}

	public void setSizeInKB(String sizeInKB) {
		this.sizeInKB = sizeInKB;
	}

	public String getLastAccessed() {
		return lastAccessed;
	}

	public void setLastAccessed(String lastAccessed) {
		this.lastAccessed = lastAccessed;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

}
