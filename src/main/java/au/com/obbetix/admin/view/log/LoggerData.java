/*
 * Describes one logger for the services' output, fixed at construction since there are no setters.
 * JAXB and XStream read the fields directly and write all three as attributes.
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
 * A log4j logger with its level, and whether that level is inherited from a parent.
 */
@XStreamAlias("logger")
@XmlRootElement(name = "logger")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "name", "level", "inherited" })
@SuppressWarnings("serial")
public class LoggerData extends AbstractDataObject {
	@XmlAttribute(name = "name")
	@XStreamAlias("name")
	@XStreamAsAttribute()
	private String name;
	@XmlAttribute(name = "level")
	@XStreamAlias("level")
	@XStreamAsAttribute()
	private String level;
	// A primitive, so a logger built with the private constructor reads as not inherited until a
	// value is bound.
	@XmlAttribute(name = "inherited")
	@XStreamAlias("inherited")
	@XStreamAsAttribute()
	private boolean inherited;

	/**
	 * JAXB needs a no-argument constructor.
	 */
	@SuppressWarnings("unused")
	private LoggerData() {
	}

	// The parameters run in the reverse of propOrder (inherited, level, name), so callers must
	// pass the boolean first and take care not to swap the two strings.
	public LoggerData(boolean inherited, String level, String name) {
		this.inherited = inherited;
		this.level = level;
		this.name = name;
	}

}
