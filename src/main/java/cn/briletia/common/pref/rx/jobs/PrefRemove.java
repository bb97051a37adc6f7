/*
 * A job that, when run, removes one key through PrefHelper.remove and yields that call's boolean
 * result.
 */
package cn.briletia.common.pref.rx.jobs;

import cn.briletia.common.pref.PrefHelper;
import cn.briletia.common.rx.LightJob;

public class PrefRemove extends LightJob<Boolean> {
	private final String mKey;

	public PrefRemove(String key) {
		mKey = key;
	}

	@Override
	protected Boolean doJob() throws Throwable {
		return PrefHelper.remove(mKey);
	}
}
