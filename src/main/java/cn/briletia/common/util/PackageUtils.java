/*
 * Reads facts about the installed package and the device through the platform: version name and
 * code, application meta-data as strings, the channel through ChannelReader, and telephony
 * identifiers. Lookups return fallbacks instead of throwing: "" or 0 for a missing package, null
 * for absent meta-data, and "" for unreadable phone state. getCustomIMEI chains three identifier
 * sources, taking the first that is non-empty.
 */
package cn.briletia.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import cn.briletia.common.BaseAppInitializer;

public class PackageUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    /**
     * A NameNotFoundException becomes null, which the version getters turn into "" or 0.
     */
    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // The explicit null check matters because String.valueOf on a null Object returns the
            // text "null"; numeric meta-data such as 3 comes back as "3".
            if (info.metaData == null || info.metaData.get(key) == null) {
                return null;
            }
            return String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /** The distribution channel, as ChannelReader resolves it. */
    public static String getUmengChannel(Context context) {
        return ChannelReader.getChannel(context);
    }

    /** "" when the phone state can't be read. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        // Any exception, for example a SecurityException without phone-state permission, gives "".
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    /** "" when the phone state can't be read. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (Exception e) {
            return "";
        }
    }

    /** The IMEI, or where there is none the ANDROID_ID, or else the pseudo id. */
    @SuppressLint("HardwareIds")
    public static String getCustomIMEI(Context context) {
        String imei = getIMEI(context);
        if (StringUtils.isNotEmpty(imei)) {
            return imei;
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // StringUtils.isNotEmpty decides which source wins, so an empty ANDROID_ID falls through
        // to the pseudo id.
        return StringUtils.isNotEmpty(androidId) ? androidId : BaseAppInitializer.getUniquePsuedoID();
    }
}
