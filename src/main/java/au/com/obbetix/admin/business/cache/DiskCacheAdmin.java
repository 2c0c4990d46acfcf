package au.com.obbetix.admin.business.cache;

import au.com.obbetix.admin.view.cache.CacheJanitorData;
import au.com.obbetix.admin.view.cache.DiskCacheData;

import java.util.List;

import javax.servlet.http.HttpServletRequest;

/**
 * Service for Disk Cache related operations
 */
public interface DiskCacheAdmin {
    /**
     * Returns available caches
     * 
     * @param servletRequest
     * @param fullPath
     * @return List of caches
     */
    List<DiskCacheData> getCaches(HttpServletRequest servletRequest, String fullPath);
    
    /**
     * Flush disk caches
     * 
     * @param path
     */
    void flushCaches(String path);
    
    /**
     * Run caches janitor
     * 
     * @param servletRequest
     * @return CacheJanitorData
     */
    CacheJanitorData runJanitor(HttpServletRequest servletRequest);
    
    /**
     * Get caches stats
     * 
     * @param servletRequest
     * @return CacheJanitorData with status
     */
    CacheJanitorData getStats(HttpServletRequest servletRequest);
}
