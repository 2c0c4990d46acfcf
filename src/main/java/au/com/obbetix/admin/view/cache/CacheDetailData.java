/*
 * Holds the details of one cache entry for an admin view to serialise as a cachedetail element
 * through JAXB or XStream. The details are its key and value, timestamps already rendered as text,
 * hit count, time to live and type name. Key and value are typed Object, so whatever the caller
 * puts there is handed to the serialiser as is, and how it appears in XML depends on that object's
 * type. The class does no conversion or checking; each setter simply replaces the field.
 */
package au.com.obbetix.admin.view.cache;

import au.com.obbetix.epc.data.object.AbstractDataObject;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XStreamAlias("cachedetail")
@XmlRootElement(name = "cachedetail")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "key", "creationTime", "expirationTime", "hitCount", "lastAccessed", "lastUpdated",
		"timeToLive", "objectType", "value" })
@SuppressWarnings("serial")
public class CacheDetailData extends AbstractDataObject {
	@XmlAttribute(name = "key")
	@XStreamAlias("key")
	@XStreamAsAttribute()
	private Object key;
	// The four time fields are strings, so each is written out in whatever format the caller
	// produced.
	@XmlAttribute(name = "creationtime")
	@XStreamAlias("creationtime")
	@XStreamAsAttribute()
	private String creationTime;
	@XmlAttribute(name = "expirationtime")
	@XStreamAlias("expirationtime")
	@XStreamAsAttribute()
	private String expirationTime;
	@XmlAttribute(name = "hitcount")
	@XStreamAlias("hitcount")
	@XStreamAsAttribute()
	private long hitCount;
	@XmlAttribute(name = "lastaccessed")
	@XStreamAlias("lastaccessed")
	@XStreamAsAttribute()
	private String lastAccessed;
	@XmlAttribute(name = "lastupdated")
	@XStreamAlias("lastupdated")
	@XStreamAsAttribute()
	private String lastUpdated;
	// Time to live is a number with no unit fixed here, unlike the text timestamps above.
	@XmlAttribute(name = "timetolive")
	@XStreamAlias("timetolive")
	@XStreamAsAttribute()
	private long timeToLive;
	@XmlAttribute(name = "objecttype")
	@XStreamAlias("objecttype")
	@XStreamAsAttribute()
	private String objectType;
	// JAXB maps the value as a child value element, making it the only field of this class that
	// JAXB does not write as an attribute.
	@XmlElement(name = "value")
	@XStreamAlias("value")
	@XStreamAsAttribute()
	private Object value;

	public Object getKey() {
		return key;
	}

	public void setKey(Object key) {
		this.key = key;
	}

	public long getHitCount() {
		return hitCount;
	}

	public void setHitCount(long hitCount) {
		this.hitCount = hitCount;
	}

	public String getCreationTime() {
		return creationTime;
	}

	public void setCreationTime(String creationTime) {
		this.creationTime = creationTime;
	}

	public String getExpirationTime() {
		return expirationTime;
	}

	public void setExpirationTime(String expirationTime) {
		this.expirationTime = expirationTime;
	}

	public String getLastAccessed() {
		return lastAccessed;
	}

	public void setLastAccessed(String lastAccessed) {
		this.lastAccessed = lastAccessed;
	}

	public String getLastUpdated() {
		return lastUpdated;
	}

	public void setLastUpdated(String lastUpdated) {
		this.lastUpdated = lastUpdated;
	}

	public long getTimeToLive() {
		return timeToLive;
	}

	public void setTimeToLive(long timeToLive) {
		this.timeToLive = timeToLive;
	}

	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

}
