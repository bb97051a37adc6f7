/*
 * Returns GlobalConfigs.PATH_DOWNLOAD as the download path, whatever context is passed.
 */
package cn.briletia.common.util;

import android.content.Context;

import cn.briletia.common.global.GlobalConfigs;

public class GlobalProperties {

    public static String getDownloadPath(Context context) {
        return GlobalConfigs.PATH_DOWNLOAD;
    }
}
