/*
 * Wraps JSON text in OkHttp request bodies typed application/json.
 */
package cn.briletia.common.net.http;

import cn.briletia.common.util.JsonUtils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class JsonBody {

	private static MediaType mContentType = MediaType.parse("application/json");

	public static RequestBody from(JSONObject jsonObject) {
		return RequestBody.create(mContentType, jsonObject.toString());
	}

	public static RequestBody from(String string) {
		return RequestBody.create(mContentType, string);
	}

	/**
	 * Overloads are chosen by static type: a String held in an Object variable is serialized by
	 * JsonUtils instead of being sent as-is.
	 */
	public static RequestBody from(Object object) {
		return RequestBody.create(mContentType, JsonUtils.toJsonString(object));
	}
}
