/*
 * Holds app-wide constants: cache-derived directory paths fixed once at class initialization, the
 * running SDK level, and a user-agent fragment. AppContext must already return a context when this
 * class is first loaded.
 */
package cn.briletia.common.global;

import android.content.Context;
import android.os.Build;

import cn.briletia.common.AppContext;
import cn.briletia.common.util.PackageUtils;

/**
 * 全局配置类
 */
public class GlobalConfigs {

    public final static String PATH_SD = AppContext.getAppContext().getExternalCacheDir().getAbsolutePath();

    public final static String PATH_DOWNLOAD = PATH_SD + "/download/";

    public final static String PATH_LOGCAT = PATH_SD + "/logcat/";

    /**
     * Android SDK 版本码
     */
    public final static int SDK_INT = Build.VERSION.SDK_INT;

    public static String getUserAgent(Context context) {
        // The result has a leading space, for example " com.app/1.2.0", so it can be appended
        // directly after another user-agent string.
        return " " + PackageUtils.getPackageName(context) + "/" + PackageUtils.getVersionName(context);
    }

}
