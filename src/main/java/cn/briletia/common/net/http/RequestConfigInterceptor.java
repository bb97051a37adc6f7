package cn.briletia.common.net.http;

import cn.briletia.common.net.NetConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the authorization configured in NetConfig to each request.
 */
public class RequestConfigInterceptor implements Interceptor {

	/**
	 * Runs once per call, before the retry stage, so authenticator retries do not pass through
	 * here.
	 */
	@Override public Response intercept(Chain chain) throws IOException {

		Request request = chain.request();
		Request.Builder builder = request.newBuilder();

		// add authorization
		NetConfig.get().addAuthorization(request, builder);

		// proceed
		Request newRequest = builder.build();

		return chain.proceed(newRequest);
	}
}
