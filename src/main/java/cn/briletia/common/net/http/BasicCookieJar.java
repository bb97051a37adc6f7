/*
 * Persists OkHttp cookies in preferences, as one joined string per host, so they outlive the
 * client. saveFromResponse merges incoming cookies with those loadForRequest reads back for the
 * same host, and loadForRequest parses the stored string into cookies for each request. Requests
 * to the oil host read and write the main API host's entry. getCookie and removeCookie reach that
 * same entry for any string containing the main host name, and the oil host name contains it.
 */
package cn.briletia.common.net.http;

import cn.briletia.common.net.NetConfig;
import cn.briletia.common.pref.PrefHelper;
import cn.briletia.common.pref.PrefManager;
import cn.briletia.common.util.Dog;
import cn.briletia.common.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Stores one preference entry per host, made of the cookies' toString forms joined with "|". A
 * save replaces the stored cookies of the same names and keeps the others.
 */
public class BasicCookieJar implements CookieJar {
	private static final String TAG = "BasicCookieJar";
	private static final String KEY_PREFIX = "key_cookie_";
	private static final String COOKIE_PREF_NAME = "briletia_okhttp_cookies";
	private static final String BRILETIA_HOST = "api.carservice.example";
	private static final String BRILETIA_OIL_HOST = "oilapi.carservice.example";

	@Override public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {

		// An empty list returns without touching the stored entry or notifying NetConfig.
		if (!cookies.isEmpty()) {
			StringBuilder cookieBuilder = new StringBuilder();
			for (Cookie cookie : cookies) {
				// Cookies that do not match the URL are neither stored nor allowed to replace
				// stored ones.
				if (cookie != null && cookie.matches(url)) {
					cookieBuilder.append(cookie.toString()).append("|");
				}
			}
			// A stored cookie is kept only when no incoming matching cookie has its name; for
			// example, stored a=1 and b=2 with incoming b=3 save b=3|a=1|.
			for (Cookie stored : loadForRequest(url)) {
				boolean replaced = false;
				for (Cookie cookie : cookies) {
					replaced |= cookie != null && cookie.matches(url) && cookie.name().equals(stored.name());
				}
				if (!replaced) {
					cookieBuilder.append(stored.toString()).append("|");
				}
			}
			String cookieStr = cookieBuilder.toString();
			Dog.d(TAG, "cookieStr : " + cookieStr);

			String key = getCookiePrefKey(url.host());
			if (url.host().equals(BRILETIA_OIL_HOST)) {
				//oilapi统一使用api的cookie
				key = getCookiePrefKey(BRILETIA_HOST);
			}

			PrefHelper.put(key, cookieStr);
			NetConfig.get().onCookieUpdate(url, cookieStr);
		}
	}

	@Override public List<Cookie> loadForRequest(HttpUrl url) {
		String key = getCookiePrefKey(url.host());
		if (url.host().equals(BRILETIA_OIL_HOST)) {
			//oilapi统一使用api的cookie
			key = getCookiePrefKey(BRILETIA_HOST);
		}

		String cookieStr = PrefHelper.getString(key);
		if (StringUtils.isEmpty(cookieStr)) {
			return Collections.emptyList();
		} else {

			List<Cookie> cookies = new ArrayList<>();
			// String.split drops the trailing empty piece left by the final separator, and pieces
			// Cookie.parse cannot read are skipped.
			String[] cookieStringArray = cookieStr.split("\\|");
			for (String string : cookieStringArray) {
				Cookie cookie = Cookie.parse(url, string);
				if (cookie != null) {
					cookies.add(cookie);
				}
			}
			return cookies;
		}
	}

	private static String getCookiePrefKey(String host) {
		return PrefManager.registerKey(KEY_PREFIX + host, COOKIE_PREF_NAME);
	}

	/**
	 * Returns the raw joined string, not parsed cookies.
	 */
	public static String getCookie(String str) {
		return PrefHelper.getString(
				getCookiePrefKey(str.contains(BRILETIA_HOST) ? BRILETIA_HOST : str));
	}

	public static void removeCookie(String url) {
		PrefHelper.remove(getCookiePrefKey(url.contains(BRILETIA_HOST) ? BRILETIA_HOST : url));
	}

}
