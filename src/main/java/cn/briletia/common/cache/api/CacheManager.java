/*
 * Aggregates the app's disk caches for size reporting and clearing. The set is created on first
 * use and holds only the APICache singleton. calcTotalCacheSize sums each cache's size() and
 * clearAll clears each one. Both the singleton and the set are created without locking.
 */
package cn.briletia.common.cache.api;

import cn.briletia.common.cache.BaseCacheManager;
import cn.briletia.common.cache.IDiskCache;

import java.util.HashSet;
import java.util.Set;

public class CacheManager extends BaseCacheManager {


    private static CacheManager mIns;

    public static CacheManager getIns() {
        if (mIns == null) {
            mIns = new CacheManager();
        }
        return mIns;
    }

    private Set<IDiskCache> mCaches;

    @Override
    public Set<IDiskCache> getCallDiskCaches() {
        if (mCaches == null) {
            mCaches = new HashSet<IDiskCache>();
            mCaches.add(APICache.getIns());
        }
        return mCaches;
    }

    @Override
    public long calcTotalCacheSize() {
        long totalSize = 0;
        for (IDiskCache cache : getCallDiskCaches()) {
            totalSize += cache.size();
        }
        return totalSize;
    }

    @Override
    public void clearAll() {
        for (IDiskCache cache : getCallDiskCaches()) {
            cache.clear();
        }
    }

    @Override
    public void clear(IDiskCache specifiedCache) {
        // Clears whichever cache is passed, whether or not it is in the set; a null argument
        // throws NullPointerException.
        specifiedCache.clear();
    }
}
