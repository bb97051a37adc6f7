/*
 * Handles a session-expiry issue by calling APICookieManager.refreshCookie(false). It reuses a
 * refresh that another thread has just completed successfully, and it reports whether the refresh
 * succeeded.
 */
package cn.briletia.common.net.http.resolver;

import cn.briletia.common.net.NetConfig;
import cn.briletia.common.net.http.cookie.APICookieManager;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Route;

public class SessionExpireResolver implements NetConfig.IssueResolver {

    private final String TAG = "SessionExpireResolver";

    @Override
    public boolean resolve(Route route, Response response) throws IOException {
        return APICookieManager.refreshCookie(false);
    }
}
