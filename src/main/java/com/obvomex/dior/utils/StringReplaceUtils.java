/*
 * Fills placeholder tokens in a URL template with the current session id, device token, IMEI,
 * IMSI, logged-in user text and app version name. Tokens are checked one after another on the
 * already-updated string, and String.replace substitutes every occurrence of each.
 */
package com.obvomex.dior.utils;

import android.content.Context;

import cn.briletia.common.AppContext;
import cn.briletia.common.net.http.cookie.APICookieManager;
import cn.briletia.common.pref.PrefHelper;
import cn.briletia.common.util.Dog;
import cn.briletia.common.util.PackageUtils;

import com.obvomex.dior.DiorConstans;
import com.obvomex.dior.logic.login.LoginActivity;

public class StringReplaceUtils {
    private static final String TAG = "StringReplaceUtils";

    public static String replaceWithUrl(String mUrl, Context context) {
        // A null mUrl throws here, and a null lookup value for any token present would make
        // replace throw NullPointerException.
        if (mUrl.contains("__session_id__")) {
            String sessionId = APICookieManager.getSessionId();
            mUrl = mUrl.replace("__session_id__", sessionId);
        }
        if (mUrl.contains("__device_token__")) {
            // An unset device token becomes an empty string, which simply removes the placeholder.
            String device_token = PrefHelper.getString(DiorConstans.UserDeviceInfo.DEVICE_TOKEN,"");
            mUrl = mUrl.replace("__device_token__", device_token);
        }
        if (mUrl.contains("__imei__")) {
            String customIMEI = PackageUtils.getIMEI(AppContext.getAppContext());
            mUrl = mUrl.replace("__imei__", customIMEI);

        }
        if (mUrl.contains("__imsi__")) {
            String imsi = PackageUtils.getIMSI(AppContext.getAppContext());
            mUrl = mUrl.replace("__imsi__", imsi);
        }

        if (mUrl.contains("__LOGIN_PHONE__")) {
            String email=  LoginActivity.getUserInfo().trim().toString();
            if(email!=null){
                mUrl = mUrl.replace("__LOGIN_PHONE__", email);
            }
        }

        if(mUrl.contains("__version__")){
            // Only this lookup uses the passed context; the other values are read through the
            // application context.
            String versionName = PackageUtils.getVersionName(context);
            mUrl = mUrl.replace("__version__",versionName);
        }

        // The resolved url carries the session id and device ids, so it is not logged
        Dog.d(TAG,"replaceWithUrl: done");
        return mUrl;
    }
}
