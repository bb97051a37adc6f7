/*
 * A generic read job that holds a key, a default and an Adapter. Its doJob delegates to the
 * adapter's read, so one class serves every value type.
 */
package cn.briletia.common.pref.rx.jobs;

import cn.briletia.common.pref.rx.Adapter;
import cn.briletia.common.rx.LightJob;

public class PrefRead<T> extends LightJob<T> {
	private static final String TAG = "PrefRead";

	private final String mKey;
	private final T mDefaultValue;
	private final Adapter<T> mAdapter;

	public PrefRead(String key, T defaultValue, Adapter<T> adapter) {
		mKey = key;
		mDefaultValue = defaultValue;
		mAdapter = adapter;
	}

	@Override
	protected T doJob() throws Throwable {
		return mAdapter.read(mKey, mDefaultValue);
	}
}
