/*
 * A registry that maps each preference key to one SharedPreferences file name, and opens that file
 * in private mode through the application context. Registration trims the file name, uses the
 * package-based default when StringUtils.isEmpty reports the name empty, and refuses to move a key
 * to a different file. Lookups by key read the registry. getAllPrefName lists the files in the
 * app's shared_prefs directory.
 */
package cn.briletia.common.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import cn.briletia.common.AppContext;
import cn.briletia.common.util.Dog;
import cn.briletia.common.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 对{@link Context#getSharedPreferences(String name, int mode)}的{@code Manager}<br>
 * 
 * 说明:<br>
 * 1. 所有{@link SharedPreferences}的{@code key}值都需要在{@link #registerKey}处注册才能使用<br>
 * 2. 一个{@code key}只能注册到一个{@code SharedPreferences}文件, 再次注册到不同文件时抛出异常,<br>
 * 以避免相同键名在不同文件中存取不同的数据。<br>
 */
public final class PrefManager {

	/**
	 * Maps each key to its file name; the concurrent map lets threads register keys and look them
	 * up without extra locking.
	 */
	private final static Map<String, String> sPreferencesKeys = new ConcurrentHashMap<String, String>();

	/**
	 * Returns true only when the key was registered. After removal, a lookup by that key finds no
	 * file.
	 */
	public static boolean unregisterKey(String prefsKey) {
		return sPreferencesKeys.remove(prefsKey) != null;
	}

	/**
	 * 将【prefsKey】注册到默认的{@link SharedPreferences}文件
	 * 
	 * @param prefsKey
	 *            键
	 * @return prefsKey
	 */
	public static String registerKey(String prefsKey) {
		return registerKey(prefsKey, null);
	}

	/**
	 * 将【prefsKey】注册到【prefsFile】
	 * 
	 * @param prefsKey
	 * @param prefsFile
	 *            {@link SharedPreferences}的name参数. 为空时使用{@link PrefManager#getDefaultPreferenceName()}
	 * 
	 * @return prefsKey; 若该key已注册到不同的文件则抛出异常
	 */
	public static String registerKey(String prefsKey, @Nullable String prefsFile) {
		// A key that checkPrefKeyAvailable rejects throws before the registry changes.
		if (!checkPrefKeyAvailable(prefsKey)) {
			throw new IllegalArgumentException("Pref key is illegal.");
		}
		if (StringUtils.isEmpty(prefsFile)) {
			prefsFile = getDefaultPreferenceName();
		}
		prefsFile = prefsFile.trim();
		// Registering a key to the same file again just returns the key. For example, token to a,
		// then token to a again (after trimming), is accepted, but token to b then throws.
		String oldPrefName = sPreferencesKeys.get(prefsKey);
		if (oldPrefName == null) {
			sPreferencesKeys.put(prefsKey, prefsFile);
		} else if (!oldPrefName.equals(prefsFile)) {
			throw new IllegalStateException(prefsKey + "已经在SharedPreferences："
					+ oldPrefName + "注册过了， 不能再注册到SharedPreferences："
					+ prefsFile);
		}
		return prefsKey;
	}

	/**
	 * 默认PrefName(即{@link SharedPreferences}参数的name)
	 */
	private static String getDefaultPreferenceName() {
		// Computed once as the package name followed by _preferences.
		if (sDefaultPreferenceName == null) {
			sDefaultPreferenceName = AppContext.getAppContext().getPackageName()
					+ "_preferences";
		}
		return sDefaultPreferenceName;
	}

	private static String sDefaultPreferenceName;

	private static boolean checkPrefKeyAvailable(String key) {
		return StringUtils.isNotEmpty(key);
	}
	
	/**
	 * 返回默认的{@link SharedPreferences}实例.
	 */
	public static SharedPreferences getSharedPreferences() {
		return getSharedPreferences(null);
	}

	/**
	 * 返回实例, 文件名为null时使用默认文件名.
	 */
	public static SharedPreferences getSharedPreferences(String prefName) {
		String name = prefName == null ? getDefaultPreferenceName() : prefName;
		return AppContext.getAppContext().getSharedPreferences(name,
				Context.MODE_PRIVATE);
	}

	/**
	 * 获取[{@code key}]注册的{@link SharedPreferences}
	 * 
	 * @param registeredKey
	 *            已经注册过的键
	 *            
	 */
	public static SharedPreferences getSharedPreferencesByKey(
			String registeredKey) {
		String prefName = sPreferencesKeys.get(registeredKey);
		// An unregistered key throws only when Dog.mDebug is true. Otherwise prefName stays null
		// and the default file is returned.
		if (prefName == null && Dog.mDebug) {
			throw new IllegalStateException("Register preference key ["
					+ registeredKey + "] before use.");
		}
		return getSharedPreferences(prefName);
	}

	private static File mPrefDir;

	/**
	 * @return 所有prefs文件名称的列表(包括自定义的文件名称)
	 */
	public static List<String> getAllPrefName() {
		if (mPrefDir == null) {
			// shared_prefs is taken as a sibling of getFilesDir(), under that directory's parent.
			mPrefDir = new File(AppContext.getAppContext().getFilesDir()
					.getParentFile(), "shared_prefs");
		}
		List<String> filePaths = null;
		// listFiles returns null when the directory is missing or unreadable, and the method then
		// returns null rather than an empty list.
		File[] preFiles = mPrefDir.listFiles();
		if (preFiles != null) {
			filePaths = new ArrayList<String>();
			String name;
			for (File file : preFiles) {
				name = file.getName();
				// Drops the last four characters, so a.xml is reported as a.
				filePaths.add(name.substring(0, name.length() - 4));
			}
		}
		return filePaths;
	}

}
