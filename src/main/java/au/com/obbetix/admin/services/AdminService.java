/*
 * Exposes administration operations as a JAX-RS resource under /administration, mostly returning
 * XML or JSON. Each endpoint hands its work to one of six delegate objects, and the system
 * snapshot is the only endpoint that builds its answer itself, from RuntimeUtils. The delegates
 * are created with default implementations when the resource is constructed, and most of them can
 * be swapped through the setters at the end. The current servlet request and response are injected
 * and passed to delegates that need them. Every path but one ends in a .{mediatype} placeholder,
 * which no method binds as a parameter.
 */
package au.com.obbetix.admin.services;

import au.com.obbetix.admin.business.cache.CacheAdmin;
import au.com.obbetix.admin.business.cache.CacheAdminImpl;
import au.com.obbetix.admin.business.cache.DiskCacheAdmin;
import au.com.obbetix.admin.business.cache.DiskCacheAdminImpl;
import au.com.obbetix.admin.business.connection.ConnectionAdmin;
import au.com.obbetix.admin.business.connection.ConnectionAdminImpl;
import au.com.obbetix.admin.business.log.LogAdmin;
import au.com.obbetix.admin.business.log.LogAdminImpl;
import au.com.obbetix.admin.business.setting.SettingAdmin;
import au.com.obbetix.admin.business.setting.SettingAdminImpl;
import au.com.obbetix.admin.business.version.VersionAdmin;
import au.com.obbetix.admin.business.version.VersionAdminImpl;
import au.com.obbetix.admin.view.SystemSnapshot;
import au.com.obbetix.admin.view.cache.CacheData;
import au.com.obbetix.admin.view.cache.CacheDetailData;
import au.com.obbetix.admin.view.cache.CacheJanitorData;
import au.com.obbetix.admin.view.cache.DiskCacheData;
import au.com.obbetix.admin.view.connection.ConnectionData;
import au.com.obbetix.admin.view.log.LogFileContentRowData;
import au.com.obbetix.admin.view.log.LogFileData;
import au.com.obbetix.admin.view.log.LoggerData;
import au.com.obbetix.admin.view.log.ServerInfo;
import au.com.obbetix.admin.view.setting.SettingItem;
import au.com.obbetix.admin.view.version.VersionData;
import au.com.obbetix.service.Service;
import au.com.obbetix.util.RuntimeUtils;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;

@Path("/administration")
public class AdminService extends Service {
	
	/**
	 * JAX-RS fills this in from the current request; it is handed to the version delegate and to
	 * the disk-cache listing, janitor and stats calls.
	 */
	@Context
	private HttpServletRequest servletRequest;
	
	/**
	 * Only the log download endpoints use this; their delegates write the file content straight to
	 * it, which is why those methods return void.
	 */
	@Context
	private HttpServletResponse servletResponse;

	/**
	 * Each delegate field starts as its default implementation, so the resource works with no
	 * further wiring; the setters below replace these defaults.
	 */
	private VersionAdmin versionAdmin = new VersionAdminImpl();
	private CacheAdmin cacheAdmin = new CacheAdminImpl();
	/**
	 * No setter below covers this field, so disk-cache calls always go to this default instance.
	 */
	private DiskCacheAdmin diskCacheAdmin = new DiskCacheAdminImpl();
	private ConnectionAdmin connectionAdmin = new ConnectionAdminImpl();
	private LogAdmin logAdmin = new LogAdminImpl();
	private SettingAdmin settingAdmin = new SettingAdminImpl();

	public AdminService() {
	}
	
	@GET
	@Path("/versions/get/api.{mediatype}")
	@Produces( {MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON} )
	public VersionData getApiVersion() {
		return versionAdmin.getAPIVersionData(servletRequest);
	}
	
	@GET
	@Path("/caches/get.{mediatype}")
	@Produces( {MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON} )
	public List<CacheData> getCaches() {
		return cacheAdmin.getCaches();
	}

	@GET
	@Path("/caches/get/{cachename}.{mediatype}")
	@Produces( {MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON} )
	public List<CacheDetailData> getCache(@PathParam("cachename") @NotNull @Size(min=1) String cacheName) {
		return cacheAdmin.getCache(cacheName);
	}

	@GET
	@Path("/caches/flush/{cachename}.{mediatype}")
	@Produces( {MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON} )
	public void flushCache(@PathParam("cachename") @NotNull @Size(min=1) String cacheName) {
		cacheAdmin.flushCache(cacheName);
	}

	@GET
	@Path("/caches/flushall.{mediatype}")
	@Produces( {MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON} )
	public void flushAllCaches() {
		cacheAdmin.flushAllCaches();
	}
	
	@POST
	@Path("/caches/remove/{cachename}/item.{mediatype}")
	@Produces( {MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON} )
	public void remove(@PathParam("cachename") @NotNull @Size(min=1) String cacheName, @NotNull @Size(min=1) String cacheItemKey) {
		cacheAdmin.remove(cacheName, cacheItemKey);
	}	
	
	@GET
	@Path("/diskcaches/get.{mediatype}")
	@Produces( {MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON} )
	public List<DiskCacheData> getDiskCache(@QueryParam("fullpath") String fullPath) {
		return diskCacheAdmin.getCaches(servletRequest, fullPath);
	}

	@GET
	@Path("/diskcaches/flush.{mediatype}")
	@Produces( {MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON} )
	public void flushDiskCache(@QueryParam("fullpath") String fullPath) {
		// Takes the same optional fullPath as the listing endpoint, so a null reaches the delegate
		// when the parameter is absent.
		diskCacheAdmin.flushCaches(fullPath);
	}
	
	@GET
	@Path("/diskcaches/janitor/run.{mediatype}")
	@Produces( {MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON} )
	public CacheJanitorData runDiskCacheJanitor() {
		return diskCacheAdmin.runJanitor(servletRequest);
	}
	
	@GET
	@Path("/diskcaches/stats/get.{mediatype}")
	@Produces( {MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON} )
	public CacheJanitorData getDiskCacheStats() {
		return diskCacheAdmin.getStats(servletRequest);
	}
	
	@GET
	@Path("/connections/get.{mediatype}")
	@Produces( {MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON} )
	public List<ConnectionData> getConnections() {
		return connectionAdmin.getConnections();
	}
	
	@GET
	@Path("/systemsnapshot/get.{mediatype}")
	@Produces( {MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON} )
	public SystemSnapshot getSystemSnapshot() {
		// Builds a fresh snapshot on every call from RuntimeUtils readings taken at that moment,
		// so separate calls can report different values.
		SystemSnapshot systemSnapshot = new SystemSnapshot();
		systemSnapshot.setAllocatedMemoryMb(RuntimeUtils.getAllocatedMemoryDescriptionMb());
		systemSnapshot.setFreeTotalMemoryMb(RuntimeUtils.getFreeTotalMemoryDescriptionMb());
		systemSnapshot.setUsedMemoryMb(RuntimeUtils.getUsedMemoryDescriptionMb());
		systemSnapshot.setMaximumMemoryMb(RuntimeUtils.getMaximumMemoryDescriptionMb());
		// Both the total and the available processor counts are filled from the same
		// getAvailableProcessors call, so the two fields always carry the same value.
		systemSnapshot.setTotalProcessors(RuntimeUtils.getAvailableProcessors());
		systemSnapshot.setNumExecutingThreads(RuntimeUtils.getNumExecutingThreads());
		systemSnapshot.setTotalGCTime(RuntimeUtils.getTotalGCTime());
		systemSnapshot.setAvailableProcessors(RuntimeUtils.getAvailableProcessors());
		return systemSnapshot;
	}

	@GET
	@Path("/logs/get.{mediatype}")
	@Produces( {MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON} )
	public List<LogFileData> getTomcatLogs() {
		return logAdmin.getTomcatLogs();
	}
	
	@POST
	@Path("/logs/view/{start}/{count}/log.{mediatype}")
	@Produces( {MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON} )
	public List<LogFileContentRowData> getTomcatLogFileContent(@NotNull @Size(min=1) String fileName, 
															   @PathParam("start") @NotNull @Min(0) int startRow,
															   @PathParam("count") @NotNull @Min(1) int rowCount) {
		return logAdmin.getFileContentData(fileName, startRow, rowCount);
	}
	
	@POST
	@Path("/logs/view/log.{mediatype}")
	@Produces( {MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON} )
	public List<LogFileContentRowData> getTomcatLogFileContent(@NotNull @Size(min=1) String fileName) {
		return logAdmin.getFileContentData(fileName);
	}
	

	@POST
	@Path("/logs/download.{mediatype}")
	@Produces(MediaType.TEXT_PLAIN)
	public void downloadFile(@NotNull @Size(min=1) String fileName) {
		logAdmin.download(fileName, servletResponse);
	}
	
	@POST
	@Path("/logs/download/all")
	@Produces(MediaType.TEXT_PLAIN)
	public void downloadAllFile() {
		logAdmin.downloadAll(servletResponse);
	}

	@GET
	@Path("/loggers/get.{mediatype}")
	@Produces( {MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON} )
	public List<LoggerData> getLoggers() {
		return logAdmin.getLoggerSettings();
	}

	@POST
	@Path("/loggers/set/{level}.{mediatype}")	
	@Produces( {MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON} )
	public void setLoggerLevel(@PathParam("level") @NotNull @Size(min=1) String level, @NotNull @Size(min=1) String logger) {
		// The delegate takes its arguments in the opposite order from this method, logger first
		// and then level.
		logAdmin.setLoggerLevel(logger, level);
	}

	@GET
	@Path("/servers/uptime/get.{mediatype}")
	@Produces( {MediaType.APPLICATION_XML, MediaType.APPLICATION_JSON} )
	public ServerInfo getServerUptime() {
		return logAdmin.getServerUptime();
	}

	@POST
	@Path("/settings/get.{mediatype}")	
	@Produces( {MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML} )
	public SettingItem lookupSetting(@NotNull @Size(min=1) String settingFullPath) {
		return settingAdmin.lookupSetting(settingFullPath);
	}
	
	@GET
	@Path("/settings/all/get.{mediatype}")	
	@Produces( {MediaType.APPLICATION_JSON, MediaType.APPLICATION_XML} )
	public List<SettingItem> getAllSettings(@QueryParam("includeoverriden") Boolean includeOverridenSettings) {
		return settingAdmin.getAllSettings(includeOverridenSettings);
	}
	


	/**
	 * Replaces the default version delegate created when this resource was constructed.
	 */
	public void setVersionAdmin(VersionAdmin versionAdmin) {
		this.versionAdmin = versionAdmin;
	}

	/**
	 * Replaces the default cache delegate; this affects the list, detail, flush and remove
	 * endpoints.
	 */
	public void setCacheAdmin(CacheAdmin cacheAdmin) {
		this.cacheAdmin = cacheAdmin;
	}

	/**
	 * Replaces the default connection delegate used by the connections endpoint.
	 */
	public void setConnectionAdmin(ConnectionAdmin connectionAdmin) {
		this.connectionAdmin = connectionAdmin;
	}

	/**
	 * Replaces the default log delegate, which serves the log file, logger-level, download and
	 * uptime endpoints.
	 */
	public void setLogAdmin(LogAdmin logAdmin) {
		this.logAdmin = logAdmin;
	}
	
	/**
	 * Replaces the default setting delegate used by both setting lookups.
	 */
	public void setSettingAdmin(SettingAdmin settingAdmin) {
		this.settingAdmin = settingAdmin;
	}

}
