/*
 * Carries build and manifest details as flat string attributes of a single versiondata XML
 * element. Each field has matching JAXB and XStream annotations with the same name, so either
 * library writes and reads the same attribute layout. JAXB binds the fields directly, so the
 * accessor pairs serve only Java callers and are not used during binding.
 */
package au.com.obbetix.admin.view.version;

import au.com.obbetix.epc.data.object.AbstractDataObject;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamAsAttribute;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XStreamAlias("versiondata")
@XmlRootElement(name="versiondata")
@XmlAccessorType(XmlAccessType.FIELD)
public class VersionData extends AbstractDataObject {

    /**
     * When adding a field, keep the XmlAttribute name and the XStreamAlias equal, and include
     * XStreamAsAttribute. Without it, XStream would write the field as a child element and the two
     * formats would no longer match.
     */
    @XmlAttribute(name = "manifestversion")
    @XStreamAlias("manifestversion")
    @XStreamAsAttribute
    private String manifestVersion;

    @XmlAttribute(name = "archiverversion")
    @XStreamAlias("archiverversion")
    @XStreamAsAttribute
    private String archiverVersion;

    @XmlAttribute(name = "createdby")
    @XStreamAlias("createdby")
    @XStreamAsAttribute
    private String createdBy;

    @XmlAttribute(name = "builtby")
    @XStreamAlias("builtby")
    @XStreamAsAttribute
    private String builtBy;

    @XmlAttribute(name = "buildjdk")
    @XStreamAlias("buildjdk")
    @XStreamAsAttribute
    private String buildJDK;

    @XmlAttribute(name = "hudsonversion")
    @XStreamAlias("hudsonversion")
    @XStreamAsAttribute
    private String hudsonVersion;

    @XmlAttribute(name = "hudsonproject")
    @XStreamAlias("hudsonproject")
    @XStreamAsAttribute
    private String hudsonProject;

    @XmlAttribute(name = "specificationtitle")
    @XStreamAlias("specificationtitle")
    @XStreamAsAttribute
    private String specificationTitle;

    @XmlAttribute(name = "specificationvendor")
    @XStreamAlias("specificationvendor")
    @XStreamAsAttribute
    private String specificationVendor;

    @XmlAttribute(name = "specificationversion")
    @XStreamAlias("specificationversion")
    @XStreamAsAttribute
    private String specificationVersion;

    @XmlAttribute(name = "hudsonbuildnumber")
    @XStreamAlias("hudsonbuildnumber")
    @XStreamAsAttribute
    private String hudsonBuildNumber;

    @XmlAttribute(name = "svnrevision")
    @XStreamAlias("svnrevision")
    @XStreamAsAttribute
    private String svnRevision;
    
    /**
     * Kept apart from hudsonBuildNumber: each is read and written under its own attribute name,
     * and nothing here copies one into the other.
     */
    @XmlAttribute(name = "build")
    @XStreamAlias("build")
    @XStreamAsAttribute
    private String build;

    /**
     * JAXB needs this to create an instance while unmarshalling; every field stays null until it
     * is set or read from XML.
     */
    public VersionData() {

    }

	public String getBuild() {
		return build;
	}

	/**
	 * Setters store the value exactly as given, with no trimming or null check. An empty string is
	 * therefore written as an empty attribute, while null drops the attribute altogether.
	 */
	public void setBuild(String build) {
		this.build = build;
	}

	public String getHudsonBuildNumber() {
		return hudsonBuildNumber;
	}

	public void setHudsonBuildNumber(String hudsonBuildNumber) {
		this.hudsonBuildNumber = hudsonBuildNumber;
	}

	public String getSvnRevision() {
		return svnRevision;
	}

	public void setSvnRevision(String svnRevision) {
		this.svnRevision = svnRevision;
	}

	public String getManifestVersion() {
		return manifestVersion;
	}

	public void setManifestVersion(String manifestVersion) {
		this.manifestVersion = manifestVersion;
	}

	public String getArchiverVersion() {
		return archiverVersion;
	}

	public void setArchiverVersion(String archiverVersion) {
		this.archiverVersion = archiverVersion;
	}

	public String getCreatedBy() {
		return createdBy;
	}

	public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}

	public String getBuiltBy() {
		return builtBy;
	}

	public void setBuiltBy(String builtBy) {
		this.builtBy = builtBy;
	}

	public String getBuildJDK() {
		return buildJDK;
	}

	public void setBuildJDK(String buildJDK) {
		this.buildJDK = buildJDK;
	}

	public String getHudsonVersion() {
		return hudsonVersion;
	}

	public void setHudsonVersion(String hudsonVersion) {
		this.hudsonVersion = hudsonVersion;
	}

	public String getHudsonProject() {
		return hudsonProject;
	}

	public void setHudsonProject(String hudsonProject) {
		this.hudsonProject = hudsonProject;
	}

	public String getSpecificationTitle() {
		return specificationTitle;
	}

	public void setSpecificationTitle(String specificationTitle) {
		this.specificationTitle = specificationTitle;
	}

	public String getSpecificationVendor() {
		return specificationVendor;
	}

	public void setSpecificationVendor(String specificationVendor) {
		this.specificationVendor = specificationVendor;
	}

	public String getSpecificationVersion() {
		return specificationVersion;
	}

	/**
	 * Follows the same pattern as the other setters; changing a value affects only later
	 * marshalling, not XML that has already been produced.
	 */
	public void setSpecificationVersion(String specificationVersion) {
		this.specificationVersion = specificationVersion;
	}

}
