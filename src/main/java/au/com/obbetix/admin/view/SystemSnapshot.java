/*
 * Carries one reading of JVM and host figures as a plain bean that both JAXB and XStream can turn
 * into a single systemsnapshot XML element. The figures are memory in megabytes, processor counts,
 * thread count and cumulative garbage-collection time. Every field is mapped as an attribute with
 * the same lower-case name in both libraries, so the two serialisers produce matching attribute
 * names. The memory figures are strings, so whoever fills them decides their formatting, while the
 * counts and GC time stay numeric. Nothing is computed here: the caller sets each value and
 * readers get it back unchanged.
 */
package au.com.obbetix.admin.view;

import au.com.obbetix.epc.data.object.AbstractDataObject;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XStreamAlias("systemsnapshot")
@XmlRootElement(name = "systemsnapshot")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(propOrder = { "usedMemoryMb", "freeTotalMemoryMb", "allocatedMemoryMb", "maximumMemoryMb", "totalProcessors",
		"numExecutingThreads", "totalGCTime", "availableProcessors" })
@SuppressWarnings("serial")
public class SystemSnapshot extends AbstractDataObject {
	// Held as text, so any rounding or formatting is done by whoever sets it and is written out
	// verbatim.
	@XmlAttribute(name = "usedmemorymb")
	@XStreamAlias("usedmemorymb")
	@XStreamAsAttribute()
	private String usedMemoryMb;
	@XmlAttribute(name = "freetotalmemorymb")
	@XStreamAlias("freetotalmemorymb")
	@XStreamAsAttribute()
	private String freeTotalMemoryMb;
	@XmlAttribute(name = "allocatedmemorymb")
	@XStreamAlias("allocatedmemorymb")
	@XStreamAsAttribute()
	private String allocatedMemoryMb;
	@XmlAttribute(name = "maximummemorymb")
	@XStreamAlias("maximummemorymb")
	@XStreamAsAttribute()
	private String maximumMemoryMb;
	@XmlAttribute(name = "totalprocessors")
	@XStreamAlias("totalprocessors")
	@XStreamAsAttribute()
	private int totalProcessors;
	@XmlAttribute(name = "numexecutingthreads")
	@XStreamAlias("numexecutingthreads")
	@XStreamAsAttribute()
	private int numExecutingThreads;
	// Cumulative garbage-collection time as a long; this class fixes no unit, so it is whatever
	// the caller supplies.
	@XmlAttribute(name = "totalgctime")
	@XStreamAlias("totalgctime")
	@XStreamAsAttribute()
	private long totalGCTime;
	@XmlAttribute(name = "availableprocessors")
	@XStreamAlias("availableprocessors")
	@XStreamAsAttribute()
	private int availableProcessors;

	public String getUsedMemoryMb() {
		return usedMemoryMb;
	}

	public void setUsedMemoryMb(String usedMemoryMb) {
		this.usedMemoryMb = usedMemoryMb;
	}

	public String getFreeTotalMemoryMb() {
		return freeTotalMemoryMb;
	}

	public void setFreeTotalMemoryMb(String freeTotalMemoryMb) {
		this.freeTotalMemoryMb = freeTotalMemoryMb;
	}

	public String getAllocatedMemoryMb() {
		return allocatedMemoryMb;
	}

	public void setAllocatedMemoryMb(String allocatedMemoryMb) {
		this.allocatedMemoryMb = allocatedMemoryMb;
	}

	// Returns the int field widened to long, while the matching setter further down takes an int.
	public long getTotalProcessors() {
		return totalProcessors;
	}

	public String getMaximumMemoryMb() {
		return maximumMemoryMb;
	}

	public void setMaximumMemoryMb(String maximumMemoryMb) {
		this.maximumMemoryMb = maximumMemoryMb;
	}

	public int getNumExecutingThreads() {
		return numExecutingThreads;
	}

	public void setNumExecutingThreads(int numExecutingThreads) {
		this.numExecutingThreads = numExecutingThreads;
	}

	public long getTotalGCTime() {
		return totalGCTime;
	}

	public void setTotalGCTime(long totalGCTime) {
		this.totalGCTime = totalGCTime;
	}

	public int getAvailableProcessors() {
		return availableProcessors;
	}

	public void setAvailableProcessors(int availableProcessors) {
		this.availableProcessors = availableProcessors;
	}

	public void setTotalProcessors(int totalProcessors) {
		this.totalProcessors = totalProcessors;
	}

}
