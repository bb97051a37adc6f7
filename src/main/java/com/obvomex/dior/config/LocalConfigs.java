package com.obvomex.dior.config;

import com.obvomex.dior.R;

import cn.briletia.common.AppContext;

/**
 * API 主机和凭据，取自资源设置(res/values/config.xml)。
 */
public class LocalConfigs {
    private static volatile boolean sForbiddenHttps;

    /** Scheme, host and port, no trailing slash; an SSL handshake failure never turns it to http. */
    public static String getApiHost() {
        return AppContext.getAppContext().getString(R.string.config_api_host);
    }

    public static String getAppKey() {
        return AppContext.getAppContext().getString(R.string.config_app_key);
    }

    public static String getAppSecret() {
        return AppContext.getAppContext().getString(R.string.config_app_secret);
    }

    /** Records the failed handshake only: the API traffic stays on https, never plain text. */
    public static void setForbiddenHttps(boolean forbiddenHttps) {
        sForbiddenHttps = forbiddenHttps;
    }
}
