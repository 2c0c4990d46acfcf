/*
 * Reports build details of the deployed web application from its META-INF/MANIFEST.MF. The first
 * call with a non-null request reads the manifest's main attributes into a table with lower-cased
 * keys, kept on the instance. Each call then copies selected entries into a new VersionData and
 * derives a combined build label, without reading the file again.
 */
package au.com.obbetix.admin.business.version;

import au.com.obbetix.admin.view.version.VersionData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Map;
import java.util.jar.Manifest;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

public class VersionAdminImpl implements VersionAdmin {

    private final static Logger log = Logger.getLogger(VersionAdminImpl.class);

    /**
     * Null until buildManifestHash runs with a request. Once built it stays non-null even when
     * empty, so a missing manifest is never retried.
     */
    private Hashtable<String, String> manifestHash;
    
    @Override
    public VersionData getAPIVersionData(final HttpServletRequest servletRequest) {
        buildManifestHash(servletRequest);
        return convertVersionData();
    }
    
    private VersionData convertVersionData() {
        VersionData versionData = new VersionData();
        if (manifestHash != null) {
            versionData.setHudsonVersion(StringUtils.defaultString(manifestHash.get("hudson-version")));
            versionData.setArchiverVersion(StringUtils.defaultString(manifestHash.get("archiver-version")));
            versionData.setBuildJDK(StringUtils.defaultString(manifestHash.get("build-jdk")));
            versionData.setBuiltBy(StringUtils.defaultString(manifestHash.get("built-by")));
            versionData.setCreatedBy(StringUtils.defaultString(manifestHash.get("created-by")));
            versionData.setHudsonProject(StringUtils.defaultString(manifestHash.get("hudson-project")));
            versionData.setManifestVersion(StringUtils.defaultString(manifestHash.get("manifest-version")));
            versionData.setSpecificationTitle(StringUtils.defaultString(manifestHash.get("specification-title")));
            versionData.setSpecificationVendor(StringUtils.defaultString(manifestHash.get("specification-vendor")));
            versionData.setSpecificationVersion(StringUtils.defaultString(manifestHash.get("specification-version")));
            versionData.setSvnRevision(StringUtils.defaultString(manifestHash.get("svn-revision")));
            
            versionData.setHudsonBuildNumber(StringUtils.defaultString(manifestHash.get("build-number")));
        }
        // Joins build number and revision with a dot, so "57" and "1234" give "57.1234".
        // defaultString turned absent entries into empty strings, so if either one is missing the
        // label is "Developer Build".
        if (StringUtils.isNotEmpty(versionData.getHudsonBuildNumber()) && StringUtils.isNotEmpty(versionData.getSvnRevision())) {
            versionData.setBuild(String.format("%s.%s", versionData.getHudsonBuildNumber(), versionData.getSvnRevision()));
        } else {
            versionData.setBuild("Developer Build");
        }
        return versionData;
    }
    
    /**
     * Synchronized so that concurrent first calls build the table only once. A null request leaves
     * the table unbuilt for a later call.
     */
    private synchronized void buildManifestHash(HttpServletRequest servletRequest) {
       
        if (manifestHash == null && servletRequest != null) {
            manifestHash = new Hashtable<String, String>();
            
            // The manifest is looked up relative to the web application's root directory on disk.
            String appPath = servletRequest.getRealPath("/");
 
            File manifestFile = new File(appPath, "META-INF/MANIFEST.MF");
 
            Manifest manifest = new Manifest();
            if (manifestFile.exists()) {
                try (FileInputStream in = new FileInputStream(manifestFile)) {
                    // A read failure is logged, and the loop below still copies whatever main
                    // attributes the Manifest object holds.
                    manifest.read(in);
                } catch (FileNotFoundException e) {
                    log.error(e, e);
                } catch (IOException e) {
                    log.error(e, e);
                }
                for (Map.Entry<Object, Object> manifestValue : manifest.getMainAttributes().entrySet()) {
                    // Keys are lower-cased so that "Build-Number" matches the "build-number"
                    // lookup. When two keys differ only in case, the first one seen is kept.
                    String key = StringUtils.lowerCase(manifestValue.getKey().toString());
                    if (!manifestHash.containsKey(key)) {
                        manifestHash.put(key, manifestValue.getValue().toString());
                    }
                }
            }
        }
    }
}
