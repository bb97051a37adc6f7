/*
 * Answers a 401 challenge by reading the error body's code and letting the NetConfig resolver
 * registered for that code act. It then rebuilds the failed request with NetConfig's authorization
 * so OkHttp retries it. Returning null tells OkHttp to stop and hand back the 401.
 */
package cn.briletia.common.net.http;

import android.util.Log;

import cn.briletia.common.exception.ErrorResp;
import cn.briletia.common.net.NetConfig;
import cn.briletia.common.util.Dog;
import cn.briletia.common.util.JsonUtils;

import java.io.IOException;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

/**
 * 处理 HTTP 401：由对应的 IssueResolver 解决后，重新添加授权信息并重试请求，重试次数受 NetConfig 限制
 */
public class Authenticator implements okhttp3.Authenticator {
	private static final String TAG = "Authenticator";

	@Override public Request authenticate(Route route, Response response) throws IOException {
		Request newRequest = null;

		Log.d(TAG, "authenticate: " + route + " " + response);

		// Counts this response plus every prior response in the chain; with a limit of 3, the
		// first and second 401 are handled and the third returns null.
		int count = responseCount(response);
		if (count < NetConfig.get().getMaxIssueResolverCount()) {
			NetConfig.IssueResolver resolver = obtainIssueHandler(response);
			if (resolver != null && resolver.resolve(route, response)) {
				Request.Builder builder = response.request().newBuilder();
				NetConfig.get().addAuthorization(response.request(), builder);
				newRequest = builder.build();
			}
		}

		return newRequest;
	}

	private NetConfig.IssueResolver obtainIssueHandler(Response response) {
		NetConfig.IssueResolver resolver = null;
		try {
			// peekBody copies the body without consuming it, so the 401 stays readable for the
			// caller when no retry happens.
			String bodyString = response.peekBody(Long.MAX_VALUE).string();
			Dog.i(TAG, "bodyString" + bodyString);
			ErrorResp resp = JsonUtils.fromJson(bodyString, ErrorResp.class);
			int errorRespCode = resp.code;
			resolver = NetConfig.get().getIssueResolver(errorRespCode);
			if (resolver == null) {
				Dog.e(TAG, String.format("Authenticator run into problem [401-%s]. without resolver.",
						errorRespCode));
			}
		} catch (Throwable e) {
			// A body that fails to parse, or parses to null so reading its code throws, leaves the
			// resolver null and ends the retries.
			Dog.e(TAG, "Authenticator face problem, response can not parsed as ErrorResp.");
		}
		return resolver;
	}

	private int responseCount(Response response) {
		int result = 1;
		while ((response = response.priorResponse()) != null) {
			result++;
		}
		return result;
	}
}
