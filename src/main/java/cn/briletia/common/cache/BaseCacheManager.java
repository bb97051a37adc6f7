package cn.briletia.common.cache;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import cn.briletia.common.global.GlobalConfigs;

import java.io.File;
import java.util.Set;

/**
 * Cache dirs end in "/cache/<identity>" under either the external path or the app's internal cache
 * dir.
 */
public abstract class BaseCacheManager {
    /**
     * Get a usable cache directory (external if available, internal otherwise).
     *
     * @param context       The context to use
     * @param cacheIdentity The unique name for this cache directory
     * @return The cache dir
     */
    public static File getDiskCacheDir(Context context, String cacheIdentity) {
        // Check if media is mounted or storage is built-in, if so, try and use
        // external cache dir
        // otherwise use internal cache dir
        final String cachePath = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !isSdCardRemovable() ? GlobalConfigs.PATH_SD + "/" +
                context.getPackageName() + "/cache/" + cacheIdentity : context.getCacheDir().getPath() + "/cache/" + cacheIdentity;

        // Only builds the path. Callers must create the directory before use, as APICache does.
        return new File(cachePath);
    }

    /**
     * Check is external storage is built-in or removable.
     *
     * @return True if external storage is removable (like a SD card), false otherwise.
     */
    private static boolean isSdCardRemovable() {
        // Before Gingerbread, external storage is always treated as removable. There, an unmounted
        // card falls back to the internal cache dir.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD ? Environment.isExternalStorageRemovable() : true;
    }

    /**
     * 计算所有缓存的大小，返回byte数
     */
    public abstract long calcTotalCacheSize();

    /**
     * 所有缓存
     */
    public abstract Set<IDiskCache> getCallDiskCaches();

    /**
     * 清理所有缓存
     */
    public abstract void clearAll();

    /**
     * 清理指定缓存
     */
    public abstract void clear(IDiskCache specifiedCache);
}
