package com.obvomex.dior.utils;

import android.content.Context;

import cn.briletia.common.BaseAppInitializer;
import cn.briletia.common.util.CodecUtils;
import cn.briletia.common.util.PackageUtils;

public class IdentifyUtils {

    /** A stable device id: the md5 of the custom IMEI (IMEI, ANDROID_ID or the pseudo id) and the pseudo id. */
    public static String getDeviceId(Context context) {
        return CodecUtils.md5Hex(PackageUtils.getCustomIMEI(context) + BaseAppInitializer.getUniquePsuedoID());
    }
}
