/*
 * Holds one shared offset in milliseconds, server time minus NTPTime.currentTimeMillis(), set from
 * a raw millisecond value or an HTTP GMT date string.
 */
package cn.briletia.common.net;

import cn.briletia.common.util.NTPTime;
import cn.briletia.common.util.TimeUtils;

import java.util.concurrent.atomic.AtomicLong;

public class ServerTimeOffsetUtil {

	private static AtomicLong mServerTimeOffset = new AtomicLong();
	
	public static long getServerTimeOffset() {
		return mServerTimeOffset.get();
	}

	public static void setServerTimeOffset(long serverTime) {
		mServerTimeOffset.set(serverTime-NTPTime.currentTimeMillis());
	}
	
	public static void setServerTimeOffset(String serverTimeStr) {
		long serverTime = TimeUtils.TIME_HTTP_GMT_strToTime(serverTimeStr);
		// A parse result of zero or less leaves the previous offset untouched.
		if(serverTime>0) {
			setServerTimeOffset(serverTime);
		}
	}
}
