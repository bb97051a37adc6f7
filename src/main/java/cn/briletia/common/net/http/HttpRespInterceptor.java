/*
 * Replaces an error response with the stored copy of the same request from apiClient's disk cache,
 * when one exists and the error response does not forbid caching. Otherwise the network response
 * passes through unchanged.
 */
package cn.briletia.common.net.http;

import cn.briletia.common.AppContext;
import cn.briletia.common.net.NetUtil;
import cn.briletia.common.util.Dog;

import java.io.IOException;
import java.lang.reflect.Field;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.cache.InternalCache;

/**
 * 请求出错（400-505）时，若存在缓存则返回缓存的响应。
 */
public class HttpRespInterceptor implements Interceptor {
	private static final String TAG = "HttpRespInterceptor";

	@Override public Response intercept(Chain chain) throws IOException {

		Request request;
		Response response = null;

		if (!NetUtil.isNetworkAvailable(AppContext.getAppContext())) {

			request = chain.request();
			response = chain.proceed(request);

		} else {

			request = chain.request();

			response = chain.proceed(request);
			if (response != null) {
				int code = response.code();
				// Codes 400 through 505 qualify: a 503 can be replaced, while a 399 or a 506
				// cannot.
				if ((code >= 400 && code <= 505)) {

					CacheControl cacheControl = response.cacheControl();
					if (!cacheControl.noCache()) {
						// The cache read is always apiClient's, whichever client runs this
						// interceptor.
						OkHttpClient client = HttpClientFactory.apiClient();
						try {
							// Cache 未公开其 InternalCache，通过反射读取
							Field internalCacheField =
									client.cache().getClass().getDeclaredField("internalCache");
							internalCacheField.setAccessible(true);
							InternalCache internalCache =
									(InternalCache) internalCacheField.get(client.cache());

							Response cacheResponse = internalCache.get(request);

							if (cacheResponse != null) {
								Dog.d(TAG, "intercept: 网络请求失败，读取缓存");
								response = cacheResponse;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		return response;
	}
}
