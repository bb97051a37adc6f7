/*
 * Drives application startup in two calls: onBaseContextAttached stores the context, then onCreate
 * stores the application context and a main-looper Handler, finds the current process name by
 * matching its pid among running processes, and picks the main, non-main or unknown-process hook.
 * In the main process it registers its preference keys, compares the stored version code with the
 * installed one to fire the upgrade hook, then queues preference preloading, the device-id check
 * and Gson setup on the middle executor pool before starting NTPTime. Subclasses supply the
 * process, upgrade and device-change hooks.
 */
package cn.briletia.common;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import cn.briletia.common.executor.ExecutorFactory;
import cn.briletia.common.pref.PrefHelper;
import cn.briletia.common.pref.PrefManager;
import cn.briletia.common.util.CodecUtils;
import cn.briletia.common.util.Dog;
import cn.briletia.common.util.JsonUtils;
import cn.briletia.common.util.NTPTime;
import cn.briletia.common.util.PackageUtils;
import cn.briletia.common.util.StringUtils;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * 基础应用初始化抽象类，子类只需实现其技术方法即可，主要过程由该类控制。
 * 具体使用模式：
 * 1、在application.attachBaseContext()中调用AppInitializer.onBaseContextAttached();
 * 2、在application.onCreate()中调用AppInitializer.onCreate();
 * 3、尽量避免在application的其他方法中做太多事，防止逻辑太乱
 */
public abstract class BaseAppInitializer {
    private static final String TAG = "BaseAppInitializer";

    /**
     * Holds the version code saved at the last main-process start; registered in
     * initPrefManagerRegister.
     */
    private static final String PREF_KEY_LATEST_VERSION = "PREF_KEY_LATEST_VERSION";
    /**
     * Holds the device id saved at the last check, compared against a fresh value in
     * innerInitMainProcessAsync.
     */
    private static final String PREF_KEY_LATEST_DEVICE = "PREF_KEY_LATEST_DEVICE";

    /**
     * Builds a UUID whose high half comes from the hash of a 15-character string, "35" followed by
     * thirteen Build field lengths mod 10, and whose low half comes from the hash of Build.SERIAL
     * read by reflection. For example, a BOARD of length 12 contributes the digit 2. The same
     * device fields always give the same id.
     */
    public static String getUniquePsuedoID() {
        // Pseudo ID built from the length of several Build fields.
        String m_szDevIDShort = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY
                .length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT
                .length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);

        // Finally, combine the values we have found by using the UUID class to
        // create a unique identifier
        String serial;
        String uniqueDeviceId;
        try {
            // A missing field, or a null value whose toString throws, lands in the catch instead
            // of aborting startup.
            serial = Build.class.getField("SERIAL").get(null).toString();
            uniqueDeviceId = new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            // The fallback keeps the id deterministic: the low half then comes from the hash of
            // this fixed string.
            serial = "serial"; // some value
            uniqueDeviceId = new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        }

        return uniqueDeviceId;
    }

    /**
     * 在Application的attachBaseContext中调用
     *
     * @param context
     */
    public void onBaseContextAttached(Context context) {
        // Only the base context is available at this point; onCreate later replaces it with the
        // application context.
        AppContext.setContext(context);
    }

    /**
     * 在Application的onCreate中调用
     *
     * @param context
     */
    public void onCreate(Context context) {
        AppContext.setContext(context.getApplicationContext());
        // The Handler is bound to the main looper, so posts through it run on the UI thread
        // whatever thread calls them.
        AppContext.setHandler(new Handler(context.getMainLooper()));

        // Determine current process.
        int myPid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) AppContext.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        String processName = null;
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // getRunningAppProcesses can return null, so the loop falls back to an empty list and
        // processName then stays null.
        for (ActivityManager.RunningAppProcessInfo process : processes != null ? processes
                : Collections.<ActivityManager.RunningAppProcessInfo>emptyList()) {
            if (process.pid == myPid) {
                processName = process.processName;
                break;
            }
        }


        String packageName = AppContext.getAppContext().getPackageName();
        // An empty package name skips classification and hands the unknown-process hook whatever
        // name was found, possibly null.
        if (StringUtils.isEmpty(packageName)) {
            Dog.i(TAG, "Context package name is empty. try invoke onInitUnknownProcess(). processName=" + processName);
            onInitUnknownProcess(processName);
        } else if (packageName.equalsIgnoreCase(processName)) {
            // Main process.
            onInitMainProcess();
        } else {
            // Reached when the package name is known but no running process matched this pid, so
            // the process cannot be classified.
            if (processName == null) {
                Dog.e(TAG, "Try to init unknown process since processName is empty.");
                onInitUnknownProcess(null);
                return;
            }
            Dog.i(TAG, "Init non-main process. processName=" + processName + ", packageName=" + packageName);
            onInitNonMainProcess(processName);
        }
    }

    protected void onInitMainProcess() {
        Dog.i(TAG, "Init main process.");

        initPrefManagerRegister();

        // On a first launch nothing is stored yet, so old is -1 and onApplicationUpgraded receives
        // -1 as the old version code.
        int old = PrefHelper.getInt(PREF_KEY_LATEST_VERSION, -1);
        int cur = PackageUtils.getVersionCode(AppContext.getAppContext());
        if (old != cur) {
            Dog.d(TAG, "Init after upgrade. oldVerCode=" + old + ", curVerCode" + cur);
            onApplicationUpgraded(old, cur);
            // Written only after the hook returns. If the hook throws, the old value stays and the
            // upgrade is reported again on the next start.
            PrefHelper.putAsync(PREF_KEY_LATEST_VERSION, cur);
        }

        // The keys are registered above before the queued tasks read them. NTPTime.init runs once
        // the tasks are queued, not once they finish.
        innerInitMainProcessAsync();

        NTPTime.init();
    }

    /**
     * Called in the main process only, and only when the stored and installed version codes
     * differ.
     */
    protected abstract void onApplicationUpgraded(int oldVersionCode, int currentVersionCode);

    /**
     * 针对非主进程的特殊的初始化行为.
     */
    protected abstract void onInitNonMainProcess(String processName);

    /**
     * 无法判断此时所属进程的应用初始化行为.
     */
    protected abstract void onInitUnknownProcess(String processName);

    /**
     * 若使用了PrefHelper，在主进程初始化时需要调用此方法来注册prefManager。
     */
    public void initPrefManagerRegister() {
        PrefManager.registerKey(PREF_KEY_LATEST_DEVICE);
        PrefManager.registerKey(PREF_KEY_LATEST_VERSION);
    }

    /**
     * Inner method which do application initialization in main process async.
     */
    private void innerInitMainProcessAsync() {
        Runnable initPref = new Runnable() {
            @Override
            public void run() {
                // Read share preferences async for faster startup.
                List<String> prefNames = PrefManager.getAllPrefName();
                if (prefNames != null && !prefNames.isEmpty()) {
                    for (String prefName : prefNames) {
                        PrefManager.getSharedPreferences(prefName);
                    }
                }

                // Init device info.
                String old = PrefHelper.getString(PREF_KEY_LATEST_DEVICE);
                String cur = composeDeviceInfo();
                // A stored value containing "{#}" is treated as an older format. It is overwritten
                // with the new id, and old is set to cur so this migration does not fire
                // onDeviceInfoChanged.
                if (!TextUtils.isEmpty(old) && old.contains("{#}")) {
                    PrefHelper.put(PREF_KEY_LATEST_DEVICE, cur); // Migrate old data.
                    old = cur;

                }
                // A missing stored value never equals cur, so the first check after install fires
                // onDeviceInfoChanged and then saves the id.
                if (!cur.equals(old)) {
                    onDeviceInfoChanged();
                    PrefHelper.put(PREF_KEY_LATEST_DEVICE, cur);
                }
            }
        };
        asyncInit(initPref);

        // Gson setup is a separate task on the same pool, so it may run before, after or alongside
        // the preference task.
        initJson();
    }

    private void initJson() {
        Runnable r = new Runnable() {
            @Override
            public void run() {
                JsonUtils.initGson(); // Init json module.
            }
        };
        asyncInit(r);
    }

    /**
     * Returns the persisted "DeviceID" if present. Otherwise it MD5-hashes getUniquePsuedoID and
     * stores the result, so later calls return the stored value even if Build fields change.
     */
    private static String composeDeviceInfo() {
        String deviceID = PrefHelper.getString("DeviceID");
        if (TextUtils.isEmpty(deviceID)) {
            final String m_szUniqueID = getUniquePsuedoID();
            deviceID = CodecUtils.md5Hex(m_szUniqueID);
            PrefHelper.put("DeviceID", deviceID);
        }
        return deviceID;
    }

    /**
     * Runs on a pool thread, not the main thread, whenever the computed device id differs from the
     * stored one.
     */
    protected abstract void onDeviceInfoChanged();

    protected final void asyncInit(Runnable r) {
        // Every async init task shares the middle pool, and asyncInit returns without waiting for
        // it to run.
        ExecutorFactory.getMiddlePool().submit(r);
    }
}
