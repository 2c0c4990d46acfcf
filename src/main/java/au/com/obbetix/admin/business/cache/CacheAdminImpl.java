/*
 * Reads and manages the caches held by the process-wide Ehcache CacheManager singleton, which each
 * public method fetches afresh instead of keeping state in this class. The listing methods turn
 * cache statistics or entries into view objects, with entry timestamps rendered as display strings
 * by formatDateTime. The flush and remove methods change the caches themselves. A cache name the
 * manager does not know is reported as a ValidationException rather than as an empty result.
 */
package au.com.obbetix.admin.business.cache;

import au.com.obbetix.admin.view.cache.CacheData;
import au.com.obbetix.admin.view.cache.CacheDetailData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.validation.ValidationException;

import net.sf.ehcache.Cache;
import net.sf.ehcache.CacheManager;
import net.sf.ehcache.Element;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Default implementation of {@link CacheAdmin}
 */
public class CacheAdminImpl implements CacheAdmin {
    
    @Override
    public List<CacheData> getCaches() {
        List<CacheData> result = new ArrayList<CacheData>();
        
        CacheManager cacheManager = CacheManager.getInstance();
        // Builds one CacheData per registered name, in the order getCacheNames returns them; with
        // no caches the list is empty.
        for (String name : cacheManager.getCacheNames()) {
            Cache cache = cacheManager.getCache(name);
            
            CacheData cacheData = new CacheData();
            cacheData.setName(name);
            // Each figure is a snapshot read at this moment. The hit and get-time counters start
            // again after flushCache or flushAllCaches clears the statistics.
            cacheData.setObjectCount(cache.getStatistics().getObjectCount());
            cacheData.setTotalHits(cache.getStatistics().getCacheHits());
            cacheData.setInMemoryHits(cache.getStatistics().getInMemoryHits());
            cacheData.setOnDiskHits(cache.getStatistics().getOnDiskHits());
            cacheData.setAverageGetTime(cache.getStatistics().getAverageGetTime());
            
            result.add(cacheData);           
        }
        
        return result;
    }
    
    @Override
    public List<CacheDetailData> getCache(String cacheName) {
        List<CacheDetailData> result = new ArrayList<CacheDetailData>();
        
        // Get cache
        CacheManager cacheManager = CacheManager.getInstance();
        Cache cache = cacheManager.getCache(cacheName);
        
        if (cache != null) {
            // Process cache entries
            List keys = cache.getKeys();
            // Keys are listed first and each value is then fetched separately, so the cache can
            // change between the two steps.
            for (Object key : keys) {
                Element element = cache.get(key);
                // an entry that expired or was evicted since the keys were listed is gone
                if (element == null) {
                    continue;
                }
                Object objectValue = element.getObjectValue();
                
                // Populate details
                CacheDetailData detail = new CacheDetailData();
                detail.setKey(key);
                detail.setCreationTime(formatDateTime(element.getCreationTime()));
                detail.setExpirationTime(formatDateTime(element.getExpirationTime()));
                detail.setHitCount(element.getHitCount());
                detail.setLastAccessed(formatDateTime(element.getLastAccessTime()));
                detail.setLastUpdated(formatDateTime(element.getLastUpdateTime()));
                detail.setTimeToLive(element.getTimeToLive());
                // A null value is reported with an empty type name instead of failing on getClass.
                detail.setObjectType(objectValue != null ? objectValue.getClass().getSimpleName() : "");
                detail.setValue(objectValue);
    
                result.add(detail);
            }
        } else {
            throw new ValidationException(String.format("Cache '%s' does not exist", cacheName));
        }
        
        return result;
    }
    
    private String formatDateTime(long timeInMilliSeconds) {
        // Joda prints the milliseconds in the default time zone, so a value of 0 would print the
        // epoch date in that zone unless the last line replaced it.
        DateTimeFormatter formatter = DateTimeFormat.forPattern("dd/MM/yyyy HH:mm:ss");
        String result = formatter.print(timeInMilliSeconds);

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(timeInMilliSeconds));
        // The year is checked separately because the yyyy field would print more than four digits
        // for later years. For example, Long.MAX_VALUE milliseconds lies far past 9999, so the
        // fixed last date is shown instead.
        int year = cal.get(Calendar.YEAR);
        
        // years beyond 9999 are displayed as the last displayable date
        if (year > 9999) {
            result = "31/12/9999 23:59:59";
        }

        // display as empty value if 0
        return timeInMilliSeconds == 0 ? "" : result;
    }
    
    @Override
    public void flushCache(String cacheName) {
        CacheManager cacheManager = CacheManager.getInstance();
        Cache cache = cacheManager.getCache(cacheName);
        
        if (cache != null) {
            // Calling clearStatistics after flush makes the hit and timing figures reported by
            // getCaches start again from zero for this cache.
            cache.flush();
            cache.clearStatistics();
        } else {
            throw new ValidationException(String.format("Cache '%s' does not exist", cacheName));
        }
    }
    
    @Override
    public void flushAllCaches() {
        CacheManager cacheManager = CacheManager.getInstance();
        for (String name : cacheManager.getCacheNames()) {
            Cache cache = cacheManager.getCache(name);

            // The names come from the manager itself, so no missing-cache check is made here,
            // unlike in flushCache.
            cache.flush();
            cache.clearStatistics();
        }
    }
    
    @Override
    public void remove(String cacheName, String cacheItemKey) {
        CacheManager cacheManager = CacheManager.getInstance();
        Cache cache = cacheManager.getCache(cacheName);
        
        if (cache != null) {
            // The key check runs only after the cache is found, so an unknown cache is reported
            // before an unknown key; for example, remove("x", "k") with no cache x fails on the
            // cache name.
            if (cache.isKeyInCache(cacheItemKey)) {
                cache.remove(cacheItemKey);
            } else {
                throw new ValidationException(String.format("Cache item '%s' does not exist", cacheItemKey));    
            }
        } else {
            throw new ValidationException(String.format("Cache '%s' does not exist", cacheName));
        }
    }
}
