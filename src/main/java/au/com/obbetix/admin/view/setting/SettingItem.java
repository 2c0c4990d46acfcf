/*
 * Pairs a setting's full dotted name with its value for the settings services' output, both
 * written as attributes. It is fixed at construction, and only the value can be read back in Java.
 */
package au.com.obbetix.admin.view.setting;

import au.com.obbetix.epc.data.object.AbstractDataObject;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A setting's full name and its value.
 */
@XStreamAlias("setting")
@XmlRootElement(name = "setting")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "name", "value" })
@SuppressWarnings("serial")
public class SettingItem extends AbstractDataObject {
	@XmlAttribute(name = "name")
	@XStreamAlias("name")
	@XStreamAsAttribute()
	private String name;
	@XmlAttribute(name = "value")
	@XStreamAlias("value")
	@XStreamAsAttribute()
	private String value;

	/**
	 * JAXB needs a no-argument constructor.
	 */
	@SuppressWarnings("unused")
	private SettingItem() {
	}

	// The settings test expects the value "Could not find Property!" when a path matches nothing,
	// so value may hold that message rather than a setting.
	public SettingItem(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getValue() {
		return value;
	}

}
