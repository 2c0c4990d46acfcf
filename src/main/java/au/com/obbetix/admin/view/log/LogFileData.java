/*
 * Describes one file of the log directory for the services' XML and JSON output, with every value
 * held as text and written as an attribute. Callers fill it through setters only.
 */
package au.com.obbetix.admin.view.log;

import au.com.obbetix.epc.data.object.AbstractDataObject;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * One file of the server log directory.
 */
@XStreamAlias("logfile")
@XmlRootElement(name = "logfile")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "name", "sizeKb", "lastModified", "path" })
@SuppressWarnings("serial")
public class LogFileData extends AbstractDataObject {
	@XmlAttribute(name = "name")
	@XStreamAlias("name")
	@XStreamAsAttribute()
	private String name;
	// Held as text, and nothing here checks that it is numeric or in kilobytes; it is written out
	// as given.
	@XmlAttribute(name = "sizekb")
	@XStreamAlias("sizekb")
	@XStreamAsAttribute()
	private String sizeKb;
	@XmlAttribute(name = "lastmodified")
	@XStreamAlias("lastmodified")
	@XStreamAsAttribute()
	private String lastModified;
	// The file's location as text, serialized alongside the bare name.
	@XmlAttribute(name = "path")
	@XStreamAlias("path")
	@XStreamAsAttribute()
	private String path;

	public void setName(String name) {
		this.name = name;
	}

	public void setSizeKb(String sizeKb) {
		this.sizeKb = sizeKb;
	}

	public void setLastModified(String lastModified) {
		this.lastModified = lastModified;
	}

	public void setPath(String path) {
		this.path = path;
	}

}
