/*
 * Holds one log event as four text values for the log viewer's output, each written as an
 * attribute by both JAXB and XStream. Only the date-time and description have getters, so the
 * class name and event type can be set from Java but are read back only through serialization.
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
 * One event of a log file. Every field stays null until it is set: the parser appends to a field
 * only when it already holds text.
 */
@XStreamAlias("logfilecontentrow")
@XmlRootElement(name = "logfilecontentrow")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "eventDateTime", "className", "eventType", "description" })
@SuppressWarnings("serial")
public class LogFileContentRowData extends AbstractDataObject {
	// Kept as a String rather than a date type, so the serialized form is exactly the text that
	// was set.
	@XmlAttribute(name = "eventdatetime")
	@XStreamAlias("eventdatetime")
	@XStreamAsAttribute()
	private String eventDateTime;
	@XmlAttribute(name = "classname")
	@XStreamAlias("classname")
	@XStreamAsAttribute()
	private String className;
	@XmlAttribute(name = "eventtype")
	@XStreamAlias("eventtype")
	@XStreamAsAttribute()
	private String eventType;
	@XmlAttribute(name = "description")
	@XStreamAlias("description")
	@XStreamAsAttribute()
	private String description;

	public String getEventDateTime() {
		return eventDateTime;
	}

	public void setEventDateTime(String eventDateTime) {
		this.eventDateTime = eventDateTime;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setEventType(String eventType) {
		this.eventType = eventType;
	}

	public String getDescription() {
		return description;
	}

	// Replaces the whole text; a caller that appends must read getDescription first and handle its
	// null starting value, as the class comment says.
	public void setDescription(String description) {
		this.description = description;
	}

}
