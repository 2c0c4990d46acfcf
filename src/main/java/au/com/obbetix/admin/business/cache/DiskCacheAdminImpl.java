/*
 * Administers the file-based caches of the web application a request belongs to, recognised by a
 * servlet context path containing "epc" or "pricing", with "epc" tested first. Listing finds a
 * cache directory from the caller's path or from the application's settings, and returns the
 * entries directly under it through DiskCacheAnalyser. Flushing hands a path to DiskCacheFlusher.
 * The janitor and stats methods send an HTTP GET to the same application's own JSON service and
 * read the reply into a CacheJanitorData. I/O, connection and JSON parse failures are logged
 * rather than thrown.
 */
package au.com.obbetix.admin.business.cache;

import au.com.obbetix.admin.business.setting.SettingAdmin;
import au.com.obbetix.admin.business.setting.SettingAdminImpl;
import au.com.obbetix.admin.view.cache.CacheJanitorData;
import au.com.obbetix.admin.view.cache.DiskCacheData;
import au.com.obbetix.admin.view.setting.SettingItem;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

/**
 * Default implementation of {@link DiskCacheAdmin}
 */
public class DiskCacheAdminImpl implements DiskCacheAdmin {
    
    private static final Logger log = Logger.getLogger(DiskCacheAdminImpl.class);
    /**
     * This is the text Jackson returns for a JSON null token; getEmptyStringIfNull treats it, and
     * a literal string "null", as empty.
     */
    private static final String NULL_VALUE = "null";
    
    @Override
    public List<DiskCacheData> getCaches(HttpServletRequest servletRequest, String fullPath) {
        List<DiskCacheData> caches = new ArrayList<DiskCacheData>();
        String application;
        // Without a request the application cannot be identified, so an empty list is returned.
        if (servletRequest != null) {
        	application = servletRequest.getContextPath();
        	log.debug(String.format("Current application path = '%s'", application));
        	getCaches(application, fullPath, caches);
        } 
        return caches;
    }

	private void getCaches(String application, String fullPath, List<DiskCacheData> caches) {
		if(StringUtils.isNotEmpty(application)) {
		    // A path given by the caller takes priority over settings; the text "undefined", in
		    // any letter case, counts as no path.
		    if (fullPath != null && !"undefined".equalsIgnoreCase(fullPath)) {
                getPresentedCaches(caches, fullPath);
            } else {
			    // auto resolve disk cache path
			    String basePath = resolveCacheDirectoryPath(application);
			    if (basePath != null) {
			        getPresentedCaches(caches, basePath);
			    }
		    }
		}
	}

	private String resolveCacheDirectoryPath(String application) {
		String basePath = null;
		if (!StringUtils.isEmpty(application)) {
			String diskCacheSettingPath = "";
			String diskCacheEnabledSettingPath = "";
			// The setting keys depend on the running application; for a context path such as
			// "/epc-admin" the epc cache engine keys are used.
			if(StringUtils.containsIgnoreCase(application, "epc")) {
				diskCacheSettingPath = "au.com.obbetix.epc.cache.CacheEngineConfigData.path";
				diskCacheEnabledSettingPath = "au.com.obbetix.epc.cache.CacheEngineConfigData.isEnabled";
			} else if(StringUtils.containsIgnoreCase(application, "pricing")) {
				diskCacheSettingPath = "au.com.obbetix.pricing.dataaccess.supplier.SupplierDataAccessConfig.cachePath";
				diskCacheEnabledSettingPath = "au.com.obbetix.pricing.dataaccess.supplier.SupplierDataAccessConfig.cacheEnabled";
			}
			boolean isDiskCacheEnabled = false;
			// Settings are read through a new SettingAdminImpl on each call.
			SettingAdmin settingAdmin = new SettingAdminImpl();
			SettingItem isDiskCacheEnabledSetting = settingAdmin.lookupSetting(diskCacheEnabledSettingPath);
			try {
    			isDiskCacheEnabled = Boolean.parseBoolean(isDiskCacheEnabledSetting.getValue());
    		} catch(Exception e) {
                // anything wrong, either for parsing or anything else, then
                // assume "false"
            }
			// When the flag is off or unreadable, basePath stays null and getCaches lists nothing.
			if (isDiskCacheEnabled) {
				basePath = settingAdmin.lookupSetting(diskCacheSettingPath).getValue();
				// When Disk Cache Path is not specified then use application default disk cache path
				if (StringUtils.isEmpty(basePath) || ".".equals(basePath)) {
					if(StringUtils.containsIgnoreCase(application, "epc")) {
						// For example, with user.home set to /home/app on a Unix system this gives
						// /home/app/epccache.
						basePath = System.getProperty("user.home") + File.separatorChar + "epccache";
					} else if(StringUtils.containsIgnoreCase(application, "pricing")) {
						basePath = System.getProperty("user.home") + File.separatorChar + "infomedia" + File.separatorChar + "pricing";
					}
				}
				log.debug("Resolved disk cache location = " + basePath);
			}
		}
		return basePath;
	}

	private void getPresentedCaches(List<DiskCacheData> caches, String basePath) {
		try {
		    DiskCacheAnalyser diskCacheAnalyser = new DiskCacheAnalyser(basePath);
		    // Only the immediate entries of basePath are added. If the walk throws an IOException,
		    // it is logged and nothing from this path is added.
		    for (File file : diskCacheAnalyser.analyse()) {
		        DiskCacheData data = new DiskCacheData(file);
		        caches.add(data);
		    }
		} catch (IOException e) {
			log.error(e, e);
		}
	}
    
    @Override
    public void flushCaches(String fullPath) {
        // Unlike listing, there is no settings fallback here: a null or "undefined" path does
        // nothing.
        if (fullPath != null && !"undefined".equalsIgnoreCase(fullPath)) {
            DiskCacheFlusher flusher = new DiskCacheFlusher(fullPath);
            try {
                // Deletes the whole tree under fullPath, including the directory itself. An
                // IOException stops the walk and is only logged, so entries already deleted stay
                // gone.
                flusher.flush();
            } catch (IOException e) {
                log.error(e, e);
            }
        }
    }
    
    @Override
    public CacheJanitorData runJanitor(HttpServletRequest servletRequest) {
        String webServiceUrl = null;
        CacheJanitorData data = null;
        if (servletRequest != null) {
            String application = servletRequest.getContextPath();
            if (StringUtils.containsIgnoreCase(application, "epc")) { 
                // The epc service takes the format as a "?json" query parameter, while the pricing
                // service uses a ".json" suffix. For any other application the URL stays null, the
                // connection fails as a malformed URL, and null is returned.
                webServiceUrl = "http://" + servletRequest.getLocalName() + ":" + servletRequest.getLocalPort() +
                        servletRequest.getContextPath() + "/services/admin/diskcaches/janitor/run?json";
            } else if (StringUtils.containsIgnoreCase(application, "pricing")) {
                webServiceUrl = "http://" + servletRequest.getLocalName() + ":" + servletRequest.getLocalPort() +
                        servletRequest.getContextPath() + "/services/diskcaches/janitor/run.json";
            }
            log.debug("Calling web service " + webServiceUrl);
            // data is still null here; deserialiseCacheJanitorData creates the object only when
            // the reply is a JSON object.
            data = deserialiseCacheJanitorData(data, webServiceUrl);
        } 
        
        return data;
    }
    
    private CacheJanitorData deserialiseCacheJanitorData(CacheJanitorData data, String webServiceUrl) {
        InputStream inputStream = getConnectionInputStream(webServiceUrl, "GET", true);
        if (inputStream != null) {
            JsonFactory f = new JsonFactory();
            try (JsonParser jsonParser = f.createJsonParser(inputStream)) {

                // go through document structure
                if (JsonToken.START_OBJECT.equals(jsonParser.nextToken())) {
                    data = new CacheJanitorData();
                }
                
                // process content
                while (!JsonToken.END_OBJECT.equals(jsonParser.nextToken())) {
                    // Field-name tokens are skipped, and each value token is matched to the field
                    // name it follows; unknown fields are ignored. For example,
                    // {"timeOfLastRun":null,"interval":60000,"currentStatus":"IDLE"} gives
                    // timeOfLastRun null, interval 60000 and status IDLE.
                    if (!JsonToken.FIELD_NAME.equals(jsonParser.getCurrentToken())) {
                        String value = getEmptyStringIfNull(jsonParser.getText());
                        if (jsonParser.getCurrentName().equals("timeOfLastRun")) {
                            // A missing last run arrives as null text, becomes "" and is stored as
                            // null rather than parsed.
                            data.setTimeOfLastRun(StringUtils.isNotBlank(value) ? Long.valueOf(value) : null);
                        } else if (jsonParser.getCurrentName().equals("interval")) {
                            data.setInterval(Long.valueOf(value));
                        } else if (jsonParser.getCurrentName().equals("currentStatus")) {
                            data.setStatus(value);
                        } else if (jsonParser.getCurrentName().equals("lastestStatusMessage")) {
                            data.setLastestStatusMessage(value);
                        }
                    }
                }
            } catch (JsonParseException e1) {
                log.error(e1, e1);
            } catch (IOException e1) {
                log.error(e1, e1);
            }
        }
        return data;
    }

    /**
     * Returns an empty string if null passed
     * 
     * @param s
     * @return empty string or s, if not null
     * @throws JsonParseException
     * @throws IOException
     */
    private static String getEmptyStringIfNull(String s) throws JsonParseException, IOException {
        // Covers both a Java null and Jackson's "null" text for a JSON null value, so callers can
        // test the result with isNotBlank.
        return (s == null || s.equals(NULL_VALUE)) ? "" : s;
    }
    
    private InputStream getConnectionInputStream(String url, String method, boolean doOutput) {
        // Lets connect to the server
        if (log.isDebugEnabled()) {
            log.debug(String.format("Connecting to '%s'", url));
        }

        try {
            // getInputStream sends the request and throws for connection errors or an HTTP error
            // status. Every failure is logged and turned into a null return, which callers read as
            // no data.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setDoOutput(doOutput);
            return connection.getInputStream();
        } catch (MalformedURLException e) {
            log.error(String.format("Failed when connecting to '%s'. Suggest to check the url.", url), e);
        } catch (IOException e) {
            log.error(String.format("Failed when connecting to '%s'", url), e);
        }
        
        return null;
    }
    
    @Override
    public CacheJanitorData getStats(HttpServletRequest servletRequest) {
        String webServiceUrl = null;
        CacheJanitorData data = null;
        if (servletRequest != null) {
            String application = servletRequest.getContextPath();
            if (StringUtils.containsIgnoreCase(application, "epc")) { 
                // Uses the same URL scheme as runJanitor but for the stats endpoints; the reply
                // has the same fields, so the same parser reads it.
                webServiceUrl = "http://" + servletRequest.getLocalName() + ":" + servletRequest.getLocalPort() +
                        servletRequest.getContextPath() + "/services/admin/diskcaches/stats/get?json";
            } else if (StringUtils.containsIgnoreCase(application, "pricing")) {
                webServiceUrl = "http://" + servletRequest.getLocalName() + ":" + servletRequest.getLocalPort() +
                        servletRequest.getContextPath() + "/services/diskcaches/stats/get.json";
            }
            log.debug("Calling web service " + webServiceUrl);
            data = deserialiseCacheJanitorData(data, webServiceUrl);
        } 
        return data;
    }
}
