/*
 * Caches API responses on disk in a lazily opened DiskLruCache, shared through the single instance
 * returned by getIns. Each entry is keyed by the MD5 hex of the okhttp Request tag and holds two
 * values: the JSON body at index 0 and the completion time in milliseconds, as text, at index 1.
 * Reads deserialize the JSON through JsonUtils into the requested class. Every operation first
 * calls openAndCheckCache, which opens the cache again whenever it is missing or closed.
 */
package cn.briletia.common.cache.api;

import android.util.Log;

import cn.briletia.common.AppContext;
import cn.briletia.common.cache.IDiskCache;
import cn.briletia.common.cache.disk.DiskLruCache;
import cn.briletia.common.net.api.APIRequest;
import cn.briletia.common.util.CodecUtils;
import cn.briletia.common.util.JsonUtils;
import cn.briletia.common.util.Supplier;

import com.google.gson.JsonSyntaxException;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import okhttp3.Request;

public class APICache implements IDiskCache {
    private static final String TAG = "APICache";

    /**
     * Volatile so the unsynchronized null and closed checks in openAndCheckCache see a cache
     * opened by another thread.
     */
    private volatile DiskLruCache mCache;

    /** Increment this when cache format is changed. */
    private static final int API_CACHE_VERSION = 1;

    private static volatile APICache mIns;

    /**
     * Double-checked locking; the volatile field lets other threads see a fully constructed
     * instance.
     */
    public static APICache getIns() {
        if (mIns == null) {
            synchronized (APICache.class) {
                if (mIns == null) {
                    mIns = new APICache();
                }
            }
        }
        return mIns;
    }

    private APICache() {
    }

    public <T> T get(APIRequest request) {
        if (request == null || request.request() == null) return null;
        return get(request.request(), request.target());
    }

    public <T> T get(Supplier<Request> request, Class<?> cls) {
        return get(request.supply(), cls);
    }

    public <T> T get(Request request, Class<?> cls) {
        String key = genKeyFromRequest(request);
        return get(key, cls, null);
    }

    public <T> T get(APIRequest request, Date completeTime) {
        if (request == null || request.request() == null) return null;
        String key = genKeyFromRequest(request.request());
        return get(key, request.target(), completeTime);
    }


    /**
     * Returns null when the key is null, the cache cannot open or no entry exists, and logs and
     * returns null on IOException or malformed JSON. completeTime is an out-parameter: when given,
     * it is set to the stored milliseconds, and a failure there is ignored without dropping the
     * decoded body.
     */
    public <T> T get(String key, Class<?> cls, Date completeTime) {
        if (key == null || !openAndCheckCache()) {
            return null;
        }
        T t = null;
        try {
            final DiskLruCache.Snapshot snapshot = mCache.get(key);
            if (snapshot == null) return null;
            String json = snapshot.getString(0);
            t = (T) JsonUtils.fromJson(json, cls);
            try {
                String completeTimeStr = snapshot.getString(1);
                // An entry written through put(request, json) stores "0", so completeTime is set
                // to the epoch.
                if (completeTime != null && completeTimeStr != null) completeTime.setTime(Long.valueOf(completeTimeStr));
            } catch (Throwable ig) {
            }

        } catch (IOException e) {
            Log.i(TAG, "Read cache failed:" + e);
        } catch (JsonSyntaxException e2) {
            Log.i(TAG, "Read cache failed:" + e2);
        }
        return t;
    }


    public boolean put(Request request, String jsonRsp) {
        return put(request, jsonRsp, 0);
    }

    /**
     * Returns true only after commit. It returns false when the cache cannot open, the tag is
     * missing, jsonRsp is null, another edit holds the entry or writing fails.
     */
    public boolean put(Request request, String jsonRsp, long completeTime) {
        if (openAndCheckCache()) {
            String key = genKeyFromRequest(request);
            if (key == null || jsonRsp == null) return false;
            try {
                DiskLruCache.Editor editor = mCache.edit(key);
                if (editor == null) return false; // another edit of this entry is under way
                editor.set(0, jsonRsp);
                // Stored as decimal text, e.g. 1500 becomes "1500", which get parses back with
                // Long.valueOf.
                editor.set(1, "" + completeTime);
                editor.commit();
                return true;
            } catch (IOException e) {
            }
            return false;
        }
        return false;
    }

    public boolean delete(APIRequest request) {
        if (request != null && request.request() != null) {
            return delete(request.request());
        }
        return false;
    }

    public boolean delete(Request request) {
        if (openAndCheckCache()) {
            String key = genKeyFromRequest(request);
            if (key == null) return false;
            try {
                // The result of remove is not checked, so delete returns true even when no entry
                // existed for the key.
                mCache.remove(key);
                return true;
            } catch (IOException e) {
            }
            return false;
        } else {
            return false;
        }
    }

    @Override
    public void clear() {
        if (openAndCheckCache()) {
            try {
                // If delete leaves the cache closed, the next openAndCheckCache call opens a fresh
                // one in the same directory.
                mCache.delete();
            } catch (IOException e) {
            }
        }
    }

    @Override
    public long size() {
        // -1 means the cache could not be opened, not that it is empty.
        return openAndCheckCache() ? mCache.size() : -1;
    }

    @Override
    public long capacity() {
        // 10 * 1024 * 1024 = 10,485,760 bytes, passed as the maximum size when the cache is
        // opened.
        return 10 * 1024 * 1024; // 10M
    }

    @Override
    public String identity() {
        return "api";
    }

    /**
     * Creates the "api" directory from CacheManager.getDiskCacheDir outside the lock. It then
     * opens with double-checked locking on this instance: two values per entry, capacity() bytes,
     * and Integer.MAX_VALUE as the last limit. If open throws, it logs and mCache keeps its
     * previous value.
     */
    private boolean openAndCheckCache() {
        if (mCache == null || mCache.isClosed()) {
            File dir = CacheManager.getDiskCacheDir(AppContext.getAppContext(), identity());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            synchronized (this) {
                if (mCache == null || mCache.isClosed()) {
                    try {
                        mCache = DiskLruCache.open(dir, API_CACHE_VERSION, 2, capacity(), Integer.MAX_VALUE);
                    } catch (IOException e) {
                        Log.e(TAG, "Open cache [" + identity() + "] failed. ", e);
                    }
                }
            }
        }
        return mCache != null && !mCache.isClosed();
    }


    private String genKeyFromRequest(Request request) {
        // The key depends only on the tag, so requests with equal String tags share one entry. A
        // non-String tag throws ClassCastException, and a null tag makes every caller return null
        // or false.
        if (request == null || request.tag() == null) return null;
        else return CodecUtils.md5Hex((String) request.tag());
    }
}
