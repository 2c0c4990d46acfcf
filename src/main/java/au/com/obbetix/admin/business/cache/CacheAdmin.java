package au.com.obbetix.admin.business.cache;

import au.com.obbetix.admin.view.cache.CacheData;
import au.com.obbetix.admin.view.cache.CacheDetailData;

import java.util.List;

/**
 * Service for Cache related operations
 */
public interface CacheAdmin {
    /**
     * Returns available caches
     * 
     * @return List of caches
     */
    List<CacheData> getCaches();
    
    /**
     * Returns cache data for the given cache name
     * 
     * @param cacheName
     * 
     * @return list of cache data details
     */
    List<CacheDetailData> getCache(String cacheName);
    
    /**
     * Flush cache for the given cache name.
     * 
     * @param cacheName
     */
    void flushCache(String cacheName);
    
    /**
     * Flush all caches
     */
    void flushAllCaches();
    
    /**
     * Remove cache entry
     * 
     * @param cacheName
     * @param cacheItemKey
     */
    void remove(String cacheName, String cacheItemKey);
}
