/*
 * Builds the app's OkHttp clients and keeps each one for reuse. apiClient is the base, with
 * timeouts from NetConfig, the preference-backed cookie jar, authorization and logging
 * interceptors, the 401 Authenticator and a disk cache. The other clients are derived from it with
 * newBuilder, so they share those parts and differ only in read timeout. The long-connection
 * client also uses its own cache directory.
 */
package cn.briletia.common.net.http;

import cn.briletia.common.AppContext;
import cn.briletia.common.cache.api.CacheManager;
import cn.briletia.common.net.NetConfig;
import cn.briletia.common.util.Dog;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClientFactory {
	private static OkHttpClient sApiClient;
	private static OkHttpClient sLongConnectionClient;
	private static HashMap<Integer, OkHttpClient> mDifferentTimeOutClientCache = new HashMap<>();

	public static OkHttpClient apiClient() {
		if (sApiClient == null) {
			// Checked again inside the lock so that two threads which both saw null build only one
			// client.
			synchronized (OkHttpClient.class) {
				if (sApiClient == null) {
					OkHttpClient.Builder builder = new OkHttpClient.Builder();

					// default use okhttp logging
					final HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
					// Only a debug build logs, at BODY level: full request and response bodies.
					logging.setLevel(Dog.mDebug ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);

					// RequestConfigInterceptor is added before logging, so the logged request
					// already carries the authorization.
					builder.connectTimeout(
							NetConfig.get().getConnectionTimeout(),
							TimeUnit.MILLISECONDS)
							.readTimeout(
									NetConfig.get().getReadTimeout(),
									TimeUnit.MILLISECONDS)
							.writeTimeout(
									NetConfig.get().getWriteTimeout(),
									TimeUnit.MILLISECONDS)
							.cookieJar(new BasicCookieJar())
							.addInterceptor(new RequestConfigInterceptor())
							.addInterceptor(logging);

					// Follow-up requests built by the Authenticator do not pass back through the
					// application interceptors above, which is why it adds the authorization
					// itself.
					builder.authenticator(new Authenticator());

					//cache
					File cacheDirectory = CacheManager.getDiskCacheDir(
							AppContext.getAppContext(),
							NetConfig.get().getCacheIdentity());
					Cache cache =
							new Cache(cacheDirectory, NetConfig.get().getMaxHttpCacheSize());
					builder.cache(cache);

					sApiClient = builder.build();
				}
			}
		}
		return sApiClient;
	}

	public static OkHttpClient longConnectionClient() {
		if (sLongConnectionClient == null) {
			synchronized (OkHttpClient.class) {
				if (sLongConnectionClient == null) {
					OkHttpClient client = apiClient();
					OkHttpClient.Builder builder = client.newBuilder();
					builder.readTimeout(NetConfig.get().getLongConnectionTimeout(),
							TimeUnit.MILLISECONDS)
							.cache(new Cache(
									CacheManager.getDiskCacheDir(AppContext.getAppContext(),
											NetConfig.get().getLongConnCacheIdentity()),
									NetConfig.get().getMaxHttpCacheSize()));
					sLongConnectionClient = builder.build();
				}
			}
		}
		return sLongConnectionClient;
	}

	public static synchronized OkHttpClient getClientByTimeout(int seconds) {
		OkHttpClient client = mDifferentTimeOutClientCache.get(seconds);
		if (client == null) {
			// The read timeout is set in milliseconds, so 30 seconds gives 30000. Every other
			// setting, including the cache, comes from apiClient.
			client = apiClient().newBuilder().
					readTimeout(seconds * 1000, TimeUnit.MILLISECONDS).build();
			mDifferentTimeOutClientCache.put(seconds, client);
		}
		return client;
	}
}
