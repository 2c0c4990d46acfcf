/*
 * Declares retrieval of build and version details for the running web application.
 */
package au.com.obbetix.admin.business.version;

import au.com.obbetix.admin.view.version.VersionData;

import javax.servlet.http.HttpServletRequest;

public interface VersionAdmin {

    public VersionData getAPIVersionData(final HttpServletRequest servletRequest);

}
