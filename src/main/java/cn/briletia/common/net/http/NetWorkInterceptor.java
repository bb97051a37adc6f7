/*
 * Rewrites each request's cache policy from connectivity and the request's own Cache-Control.
 */
package cn.briletia.common.net.http;

import cn.briletia.common.AppContext;
import cn.briletia.common.net.NetUtil;

import java.io.IOException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class NetWorkInterceptor implements Interceptor {
	@Override public Response intercept(Chain chain) throws IOException {

		Request request = chain.request();
		Request.Builder builder = request.newBuilder();
		CacheControl cacheControl = request.cacheControl();
		// maxAgeSeconds is -1 when unset, so a plain request made offline is served from the
		// cache. A request with max-age=0 or no-cache goes to the network.
		if (!NetUtil.isNetworkAvailable(AppContext.getAppContext())
				&& (!cacheControl.noCache() && cacheControl.maxAgeSeconds() != 0)) {
			// 没有网络，且请求允许使用缓存
			builder.cacheControl(CacheControl.FORCE_CACHE);
		} else {
			builder.cacheControl(CacheControl.FORCE_NETWORK);
		}

		Response response = chain.proceed(builder.build());

		return response;
	}
}
