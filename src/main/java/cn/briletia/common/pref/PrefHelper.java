/*
 * Provides static typed reads and writes on SharedPreferences, each finding its file through
 * PrefManager.getSharedPreferencesByKey, so the key decides the file. Strings read through
 * getString pass through CompatHelper, which unpacks values stored behind a compression prefix.
 * Parcelable values are kept as strings built by ParcelHelper. Timed entries store the value, and
 * under a derived key ending in @data they store the write time in epoch seconds. getValueAndDate
 * reports that time, and getValueIfValid returns the default instead once the time plus the given
 * period has passed.
 */
package cn.briletia.common.pref;

import android.content.SharedPreferences;
import android.os.Parcelable;

import cn.briletia.common.net.NetUtil;
import cn.briletia.common.util.Base64Helper;
import cn.briletia.common.util.ParcelHelper;

import java.io.IOException;
import java.util.Date;

/**
 * 说明:<br>
 * 通过已在{@link PrefManager}注册的key读写SharedPreferences。<br>
 * put方法同步写入(commit), putAsync方法异步写入(apply)。<br>
 */
public class PrefHelper {

	static boolean debug = true;

	public static void setDebug(boolean debug) {
		PrefHelper.debug = debug;
	}

	/**
	 * An absent key gives null, which passes through the conversion unchanged.
	 */
	public static String getString(String key) {
		return getString(key, null);
	}

	/**
	 * Both a stored value and defValue go through compatConvert. A plain string such as abc comes
	 * back unchanged and a prefixed one is unpacked. A failed unpack yields null, not defValue.
	 */
	public static String getString(String key, String defValue) {
		String data = PrefManager.getSharedPreferencesByKey(key)
				.getString(key, defValue);
		return CompatHelper.compatConvert(data);
	}

	public static int getInt(String key, int defValue) {
		return PrefManager.getSharedPreferencesByKey(key).getInt(key, defValue);
	}

	/**
	 * A missing key and a stored -1 both read as -1.
	 */
	public static int getInt(String key) {
		return getInt(key, -1);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return PrefManager.getSharedPreferencesByKey(key).getBoolean(key,
				defValue);
	}

	/**
	 * A missing key reads as false.
	 */
	public static boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public static long getLong(String key, long defValue) {
		return PrefManager.getSharedPreferencesByKey(key).getLong(key,
				defValue);
	}

	/**
	 * A missing key reads as -1L, as in getInt.
	 */
	public static long getLong(String key) {
		return getLong(key, -1L);
	}

	public static float getFloat(String key, float defValue) {
		return PrefManager.getSharedPreferencesByKey(key)
				.getFloat(key, defValue);
	}

	/**
	 * A missing key reads as 0f.
	 */
	public static float getFloat(String key) {
		return getFloat(key, 0f);
	}

	/**
	 * Reads the raw string without CompatHelper and returns null when nothing is stored. Otherwise
	 * ParcelHelper.stringToParcel rebuilds the object for clazz.
	 */
	public static <T> T getParcel(String key, Class<?> clazz) {
		String b64 = PrefManager.getSharedPreferencesByKey(key).getString(key,
				null);
		return b64 != null ? ParcelHelper.stringToParcel(b64, clazz) : null;
	}

	/**
	 * The put overloads write with commit, which blocks until the write finishes and returns
	 * commit's success flag.
	 */
	public static boolean put(String key, String value) {
		return PrefManager.getSharedPreferencesByKey(key).edit()
				.putString(key, value).commit();
	}

	public static boolean put(String key, int value) {
		return PrefManager.getSharedPreferencesByKey(key).edit()
				.putInt(key, value).commit();
	}

	public static boolean put(String key, boolean value) {
		return PrefManager.getSharedPreferencesByKey(key).edit()
				.putBoolean(key, value).commit();
	}

	public static boolean put(String key, float value) {
		return PrefManager.getSharedPreferencesByKey(key).edit()
				.putFloat(key, value).commit();
	}

	public static boolean put(String key, long value) {
		return PrefManager.getSharedPreferencesByKey(key).edit()
				.putLong(key, value).commit();
	}

	/**
	 * Converts the Parcelable to a string with ParcelHelper.parcelToString, the same form
	 * getParcel reads back.
	 */
	public static boolean put(String key, Parcelable data) {
		String b64 = ParcelHelper.parcelToString(data);
		return PrefManager.getSharedPreferencesByKey(key).edit()
				.putString(key, b64).commit();
	}

	/**
	 * The putAsync overloads use apply. The in-memory value changes at once, the disk write
	 * happens later, and no result is returned.
	 */
	public static void putAsync(String key, String value) {
		PrefManager.getSharedPreferencesByKey(key).edit()
				.putString(key, value).apply();
	}

	public static void putAsync(String key, long value) {
		PrefManager.getSharedPreferencesByKey(key).edit().putLong(key, value)
				.apply();
	}

	public static void putAsync(String key, float value) {
		PrefManager.getSharedPreferencesByKey(key).edit().putFloat(key, value)
				.apply();
	}

	public static void putAsync(String key, boolean value) {
		PrefManager.getSharedPreferencesByKey(key).edit()
				.putBoolean(key, value).apply();
	}

	public static void putAsync(String key, int value) {
		PrefManager.getSharedPreferencesByKey(key).edit().putInt(key, value)
				.apply();
	}

	/**
	 * Uses the same string encoding as put(String, Parcelable), but writes with apply.
	 */
	public static void putAsync(String key, Parcelable data) {
		String b64 = ParcelHelper.parcelToString(data);
		PrefManager.getSharedPreferencesByKey(key).edit().putString(key, b64)
				.apply();
	}

	/**
	 * Removes the key from its registered file and commits.
	 */
	public static boolean remove(String key) {
		return PrefManager.getSharedPreferencesByKey(key).edit().remove(key)
				.commit();
	}

	/**
	 * Takes a file name rather than a key, so no registration lookup happens. A null name clears
	 * the default file.
	 */
	public static boolean clear(String prefsFile) {
		return PrefManager.getSharedPreferences(prefsFile).edit().clear()
				.commit();
	}

	/**
	 * Converts stored strings as they are read; within this class only getString uses it.
	 */
	private static class CompatHelper {

		private static final String PREFIX_COMPRESS = "@compress_prefix@";

		private static String compatConvert(String prefStringData) {
			return decompress(prefStringData);
		}

		// 带压缩前缀的值为Base64编码的gzip数据, 解压后返回; 其他值原样返回
		private static String decompress(String s) {
			String converted;
			if (s == null) {
				converted = null;
			} else if (s.startsWith(PREFIX_COMPRESS)) {
				try {
					// Strips the marker, Base64-decodes the rest and gunzips it. The String is
					// then built with the platform default charset.
					byte[] data = Base64Helper.decodeBase64(s.substring(PREFIX_COMPRESS.length()).getBytes());
					converted = new String(NetUtil.gzipDecompress(data));
				} catch (IOException e) {
					// A damaged compressed value becomes null, not the caller's default.
					converted = null;
				}
			} else {
				converted = s;
			}
			return converted;
		}
		
	}

	//
	// 带存储时间的配置项
	//
	private static String generateDateKey(String prefsKey) {
		// For the key token this gives token@data. It is stored in the same file as token, because
		// both the writers and the readers look up the file by the original key.
		return prefsKey + "@data";
	}

	private static SharedPreferences obtainDate(String prefsKey, Date outDate) {
		SharedPreferences preferences = PrefManager
				.getSharedPreferencesByKey(prefsKey);
		String dataKey = generateDateKey(prefsKey);
		// The time is held as an int count of epoch seconds. A missing entry gives -1, which is
		// one second before the epoch.
		int time = preferences.getInt(dataKey, -1);
		if (outDate != null) {
			// The long multiplier keeps the seconds-to-milliseconds step from overflowing int. For
			// example, 3,000,000 s becomes 3,000,000,000 ms, which is above the int maximum.
			outDate.setTime(time * 1000L);
		}
		return preferences;
	}

	/**
	 * @param key
	 *            存储的key
	 * @param defValue
	 *            值不存在时的默认值
	 * @param outDate
	 *            输出该值的存储时间
	 * 
	 * @return 存储的值, 不存在时返回defValue。
	 */
	public static String getValueAndDate(String key, String defValue,
			Date outDate) {
		// outDate is filled even when the key is missing. This string read also skips
		// CompatHelper, unlike getString.
		return obtainDate(key, outDate).getString(key, defValue);
	}

	/**
	 * @param key
	 *            存储的key
	 * @param defValue
	 *            值不存在时的默认值
	 * @param outDate
	 *            输出该值的存储时间
	 * 
	 * @return 存储的值, 不存在时返回defValue。
	 */
	public static int getValueAndDate(String key, int defValue, Date outDate) {
		return obtainDate(key, outDate).getInt(key, defValue);
	}

	/**
	 * @param key
	 *            存储的key
	 * @param defValue
	 *            值不存在时的默认值
	 * @param outDate
	 *            输出该值的存储时间
	 * 
	 * @return 存储的值, 不存在时返回defValue。
	 */
	public static boolean getValueAndDate(String key, boolean defValue,
			Date outDate) {
		return obtainDate(key, outDate).getBoolean(key, defValue);
	}

	/**
	 * @param key
	 *            存储的key
	 * @param defValue
	 *            值不存在时的默认值
	 * @param outDate
	 *            输出该值的存储时间
	 * 
	 * @return 存储的值, 不存在时返回defValue。
	 */
	public static long getValueAndDate(String key, long defValue, Date outDate) {
		return obtainDate(key, outDate).getLong(key, defValue);
	}

	/**
	 * @param key
	 *            存储的key
	 * @param defValue
	 *            值不存在时的默认值
	 * @param outDate
	 *            输出该值的存储时间
	 * 
	 * @return 存储的值, 不存在时返回defValue。
	 */
	public static float getValueAndDate(String key, float defValue, Date outDate) {
		return obtainDate(key, outDate).getFloat(key, defValue);
	}

	/**
	 * @param key
	 *            存储的key
	 * @param defValue
	 *            值无效时的默认值
	 * @param validPeriod
	 *            有效期，单位秒
	 */
	public static String getValueIfValid(String key, String defValue,
			int validPeriod) {
		// The current time put in date is only a placeholder, because obtainDate overwrites it
		// with the stored time.
		Date date = new Date();
		String value = getValueAndDate(key, defValue, date);
		// An expired value, or one with no stored time, is replaced by defValue. For example, a
		// missing time of -1 s plus a period of 3600 s ends at 3,599,000 ms, which is long past.
		if (!withinValidatePeriod(date, validPeriod)) {
			value = defValue;
		}
		return value;
	}

	/**
	 * @param key
	 *            存储的key
	 * @param defValue
	 *            值无效时的默认值
	 * @param validPeriod
	 *            有效期，单位秒
	 */
	public static int getValueIfValid(String key, int defValue, int validPeriod) {
		Date date = new Date();
		int value = getValueAndDate(key, defValue, date);
		if (!withinValidatePeriod(date, validPeriod)) {
			value = defValue;
		}
		return value;
	}

	/**
	 * @param key
	 *            存储的key
	 * @param defValue
	 *            值无效时的默认值
	 * @param validPeriod
	 *            有效期，单位秒
	 */
	public static boolean getValueIfValid(String key, boolean defValue,
			int validPeriod) {
		Date date = new Date();
		boolean value = getValueAndDate(key, defValue, date);
		if (!withinValidatePeriod(date, validPeriod)) {
			value = defValue;
		}
		return value;
	}

	/**
	 * @param key
	 *            存储的key
	 * @param defValue
	 *            值无效时的默认值
	 * @param validPeriod
	 *            有效期，单位秒
	 */
	public static long getValueIfValid(String key, long defValue,
			int validPeriod) {
		Date date = new Date();
		long value = getValueAndDate(key, defValue, date);
		if (!withinValidatePeriod(date, validPeriod)) {
			value = defValue;
		}
		return value;
	}

	/**
	 * @param key
	 *            存储的key
	 * @param defValue
	 *            值无效时的默认值
	 * @param validPeriod
	 *            有效期，单位秒
	 */
	public static float getValueIfValid(String key, float defValue,
			int validPeriod) {
		Date date = new Date();
		float value = getValueAndDate(key, defValue, date);
		if (!withinValidatePeriod(date, validPeriod)) {
			value = defValue;
		}
		return value;
	}

	/**
	 * The value is valid while the stored milliseconds plus validPeriod × 1000 is at least the
	 * current time. A value stored at 1,000 s with a period of 60 stays valid through 1,060,000 ms
	 * inclusive. A null date is never valid.
	 */
	private static boolean withinValidatePeriod(Date startDate, int validPeriod) {
		return startDate != null
				&& (startDate.getTime() + validPeriod * 1000L) >= System
						.currentTimeMillis();
	}

	/**
	 * 存储key对应的值和其存储时间
	 * 
	 * @param key
	 *            存储的key
	 * @param value
	 *            存储的值
	 * @param synchronous
	 *            未使用, 始终同步写入
	 * 
	 * @return 写入结果
	 */
	public static boolean putValueAndCurrentTime(String key, String value,
			boolean synchronous) {
		String dataKey = generateDateKey(key);
		// The time is stored in seconds, matching the *1000L conversion in obtainDate.
		int currentTime = (int) (System.currentTimeMillis() / 1000L);
		PrefManager.getSharedPreferencesByKey(key);
		// The value and its timestamp go into one editor and one commit, so both are written
		// together.
		return PrefManager.getSharedPreferencesByKey(key).edit()
				.putString(key, value).putInt(dataKey, currentTime)
				.commit();
	}

	/**
	 * 存储key对应的值和其存储时间
	 * 
	 * @param key
	 *            存储的key
	 * @param value
	 *            存储的值
	 * @param synchronous
	 *            未使用, 始终同步写入
	 * 
	 * @return 写入结果
	 */
	public static boolean putValueAndCurrentTime(String key, int value,
			boolean synchronous) {
		// The int value and its int timestamp are kept under two different keys in the same file.
		String dataKey = generateDateKey(key);
		int currentTime = (int) (System.currentTimeMillis() / 1000L);
		PrefManager.getSharedPreferencesByKey(key);
		return PrefManager.getSharedPreferencesByKey(key).edit()
				.putInt(key, value).putInt(dataKey, currentTime).commit();
	}

	/**
	 * 存储key对应的值和其存储时间
	 * 
	 * @param key
	 *            存储的key
	 * @param value
	 *            存储的值
	 * @param synchronous
	 *            未使用, 始终同步写入
	 * 
	 * @return 写入结果
	 */
	public static boolean putValueAndCurrentTime(String key, boolean value,
			boolean synchronous) {
		String dataKey = generateDateKey(key);
		int currentTime = (int) (System.currentTimeMillis() / 1000L);
		PrefManager.getSharedPreferencesByKey(key);
		return PrefManager.getSharedPreferencesByKey(key).edit()
				.putBoolean(key, value).putInt(dataKey, currentTime).commit();
	}

	/**
	 * 存储key对应的值和其存储时间
	 * 
	 * @param key
	 *            存储的key
	 * @param value
	 *            存储的值
	 * @param synchronous
	 *            未使用, 始终同步写入
	 * 
	 * @return 写入结果
	 */
	public static boolean putValueAndCurrentTime(String key, long value,
			boolean synchronous) {
		String dataKey = generateDateKey(key);
		int currentTime = (int) (System.currentTimeMillis() / 1000L);
		PrefManager.getSharedPreferencesByKey(key);
		return PrefManager.getSharedPreferencesByKey(key).edit()
				.putLong(key, value).putInt(dataKey, currentTime).commit();
	}

	/**
	 * 存储key对应的值和其存储时间
	 * 
	 * @param key
	 *            存储的key
	 * @param value
	 *            存储的值
	 * @param synchronous
	 *            未使用, 始终同步写入
	 * 
	 * @return 写入结果
	 */
	public static boolean putValueAndCurrentTime(String key, float value,
			boolean synchronous) {
		String dataKey = generateDateKey(key);
		int currentTime = (int) (System.currentTimeMillis() / 1000L);
		PrefManager.getSharedPreferencesByKey(key);
		return PrefManager.getSharedPreferencesByKey(key).edit()
				.putFloat(key, value).putInt(dataKey, currentTime)
				.commit();
	}

	/**
	 * 存储key对应的值和其存储时间
	 * 
	 * @param key
	 *            存储的key
	 * @param value
	 *            存储的值
	 * 
	 */
	public static boolean putValueAndCurrentTime(String key, String value) {
		// Returns the commit result for both the value and its timestamp.
		return putValueAndCurrentTime(key, value, false);
	}

	/**
	 * 存储key对应的值和其存储时间
	 * 
	 * @param key
	 *            存储的key
	 * @param value
	 *            存储的值
	 * 
	 */
	public static boolean putValueAndCurrentTime(String key, int value) {
		return putValueAndCurrentTime(key, value, false);
	}

	/**
	 * 存储key对应的值和其存储时间
	 * 
	 * @param key
	 *            存储的key
	 * @param value
	 *            存储的值
	 * 
	 */
	public static boolean putValueAndCurrentTime(String key, boolean value) {
		return putValueAndCurrentTime(key, value, false);
	}

	/**
	 * 存储key对应的值和其存储时间
	 * 
	 * @param key
	 *            存储的key
	 * @param value
	 *            存储的值
	 * 
	 */
	public static boolean putValueAndCurrentTime(String key, long value) {
		return putValueAndCurrentTime(key, value, false);
	}

	/**
	 * 存储key对应的值和其存储时间
	 * 
	 * @param key
	 *            存储的key
	 * @param value
	 *            存储的值
	 * 
	 */
	public static boolean putValueAndCurrentTime(String key, float value) {
		return putValueAndCurrentTime(key, value, false);
	}

}
