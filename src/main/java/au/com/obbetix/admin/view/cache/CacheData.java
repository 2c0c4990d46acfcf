/*
 * Describes one named cache for display: how many objects it holds, how many lookups hit it, those
 * hits split into memory and disk hits, and the mean time of a get. The class only stores values
 * set by its caller and exposes them through getters. Its annotations let JAXB and XStream both
 * write it as a cache element whose fields are all attributes with the same lower-case names.
 */
package au.com.obbetix.admin.view.cache;

import au.com.obbetix.epc.data.object.AbstractDataObject;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XStreamAlias("cache")
@XmlRootElement(name = "cache")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "name", "objectCount", "totalHits", "inMemoryHits", "onDiskHits", "averageGetTime" })
@SuppressWarnings("serial")
public class CacheData extends AbstractDataObject {
	@XmlAttribute(name = "name")
	@XStreamAlias("name")
	@XStreamAsAttribute()
	private String name;
	@XmlAttribute(name = "objectcount")
	@XStreamAlias("objectcount")
	@XStreamAsAttribute()
	private long objectCount;
	@XmlAttribute(name = "totalhits")
	@XStreamAlias("totalhits")
	@XStreamAsAttribute()
	private long totalHits;
	// Nothing here ties the in-memory and on-disk hit counts to totalHits; each count is stored
	// exactly as set.
	@XmlAttribute(name = "inmemoryhits")
	@XStreamAlias("inmemoryhits")
	@XStreamAsAttribute()
	private long inMemoryHits;
	@XmlAttribute(name = "ondiskhits")
	@XStreamAlias("ondiskhits")
	@XStreamAsAttribute()
	private long onDiskHits;
	// Stored as a float, with no unit fixed by this class.
	@XmlAttribute(name = "averagegettime")
	@XStreamAlias("averagegettime")
	@XStreamAsAttribute()
	private float averageGetTime;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getObjectCount() {
		return objectCount;
	}

	public void setObjectCount(long objectCount) {
		this.objectCount = objectCount;
	}

	public long getTotalHits() {
		return totalHits;
	}

	public void setTotalHits(long totalHits) {
		this.totalHits = totalHits;
	}

	public long getInMemoryHits() {
		return inMemoryHits;
	}

	public void setInMemoryHits(long inMemoryHits) {
		this.inMemoryHits = inMemoryHits;
	}

	public long getOnDiskHits() {
		return onDiskHits;
	}

	public void setOnDiskHits(long onDiskHits) {
		this.onDiskHits = onDiskHits;
	}

	public float getAverageGetTime() {
		return averageGetTime;
	}

	public void setAverageGetTime(float averageGetTime) {
		this.averageGetTime = averageGetTime;
	}

}
