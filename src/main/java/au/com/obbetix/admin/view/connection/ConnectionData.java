/*
 * Carries one configured connection to the administration services' XML and JSON output: its name,
 * source type, validation state and the configuration behind it. It has only setters, so callers
 * fill it and the serializers read the fields directly, JAXB through FIELD access and XStream
 * through its aliases, with the three text fields written as attributes.
 */
package au.com.obbetix.admin.view.connection;

import au.com.obbetix.configuration.DataSourceConfiguration;
import au.com.obbetix.epc.data.object.AbstractDataObject;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A configured connection, its configuration and its validation state.
 */
@XStreamAlias("connection")
@XmlRootElement(name = "connection")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "name", "type", "state", "dataSourceConfiguration" })
@SuppressWarnings("serial")
public class ConnectionData extends AbstractDataObject {
	@XmlAttribute(name = "name")
	@XStreamAlias("name")
	@XStreamAsAttribute()
	private String name;
	@XmlAttribute(name = "type")
	@XStreamAlias("type")
	@XStreamAsAttribute()
	private String type;
	// Plain text, not the ConnectionState enum; the connections test expects names such as VALID
	// and INVALID here.
	@XmlAttribute(name = "state")
	@XStreamAlias("state")
	@XStreamAsAttribute()
	private String state;
	// Written as a nested element rather than an attribute because it is an object with fields of
	// its own, and it comes last to match propOrder.
	@XmlElement(name = "datasourceconfiguration")
	@XStreamAlias("datasourceconfiguration")
	private DataSourceConfiguration dataSourceConfiguration;

	public void setName(String name) {
		this.name = name;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setDataSourceConfiguration(DataSourceConfiguration dataSourceConfiguration) {
		this.dataSourceConfiguration = dataSourceConfiguration;
	}

}
