/*
 * A job that, when run, clears the preference set named by mPrefName and yields PrefHelper.clear's
 * boolean result.
 */
package cn.briletia.common.pref.rx.jobs;

import cn.briletia.common.pref.PrefHelper;
import cn.briletia.common.rx.LightJob;

public class PrefClear extends LightJob<Boolean> {
	private final String mPrefName;

	public PrefClear(String prefName) {
		mPrefName = prefName;
	}

	@Override
	protected Boolean doJob() throws Throwable {
		return PrefHelper.clear(mPrefName);
	}
}
