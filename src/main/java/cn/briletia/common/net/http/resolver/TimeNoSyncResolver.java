/*
 * Handles a clock-mismatch issue by passing the response's Date header to
 * ServerTimeOffsetUtil.setServerTimeOffset and returning true. Without that header it logs an
 * error and returns false.
 */
package cn.briletia.common.net.http.resolver;

import android.util.Log;

import cn.briletia.common.net.NetConfig;
import cn.briletia.common.net.ServerTimeOffsetUtil;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.Route;

public class TimeNoSyncResolver implements NetConfig.IssueResolver {

    private static final String TAG = "TimeNoSyncResolver";

    @Override
    public boolean resolve(Route route, Response response) throws IOException {
        boolean result = true;
        String serverTimeString = response.header("Date");
        // OkHttp's header() returns null when the header is absent, which is the only failing
        // case.
        if (serverTimeString == null) {
            Log.e(TAG, "Can not find Date field in response. failed to resolve time-not-sync issues.");
            result = false;
        } else {
            ServerTimeOffsetUtil.setServerTimeOffset(serverTimeString);
        }
        return result;
    }
}
