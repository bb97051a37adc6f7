/*
 * Static factories that pair a key with a default or a value and the matching Adapter, then wrap
 * them in a PrefRead or PrefWrite job. They also build the PrefRemove and PrefClear jobs. Building
 * a job only stores its arguments, and PrefHelper is called only when that job's doJob runs.
 */
package cn.briletia.common.pref.rx;

import android.os.Parcelable;

import cn.briletia.common.pref.rx.jobs.PrefClear;
import cn.briletia.common.pref.rx.jobs.PrefRead;
import cn.briletia.common.pref.rx.jobs.PrefRemove;
import cn.briletia.common.pref.rx.jobs.PrefWrite;

public class PrefJobs {
	/* Read */
	public static PrefRead<Integer> readInt(String prefKey) {
		// The one-argument read factories pick fixed defaults: -1 here and in readLong, 0f for
		// readFloat, false for readBoolean and null for readString.
		return readInt(prefKey, -1);
	}

	public static PrefRead<Integer> readInt(String prefKey, int defaultValue) {
		return new PrefRead<Integer>(prefKey, defaultValue, Adapter.INT);
	}

	public static PrefRead<Long> readLong(String prefKey) {
		return readLong(prefKey, -1L);
	}

	public static PrefRead<Long> readLong(String prefKey, long defaultValue) {
		return new PrefRead<Long>(prefKey, defaultValue, Adapter.LONG);
	}

	public static PrefRead<Float> readFloat(String prefKey) {
		return readFloat(prefKey, 0f);
	}

	public static PrefRead<Float> readFloat(String prefKey, float defaultValue) {
		return new PrefRead<Float>(prefKey, defaultValue, Adapter.FLOAT);
	}

	public static PrefRead<Boolean> readBoolean(String prefKey) {
		return readBoolean(prefKey, false);
	}

	public static PrefRead<Boolean> readBoolean(String prefKey, boolean defaultValue) {
		return new PrefRead<Boolean>(prefKey, defaultValue, Adapter.BOOLEAN);
	}

	public static PrefRead<String> readString(String prefKey) {
		// The null default goes unchanged to Adapter.STRING.
		return readString(prefKey, null);
	}

	public static PrefRead<String> readString(String prefKey, String defaultValue) {
		return new PrefRead<String>(prefKey, defaultValue, Adapter.STRING);
	}

	/* Write */
	public static PrefWrite<Integer> write(String prefKey, int value) {
		return new PrefWrite<Integer>(prefKey, value, Adapter.INT);
	}

	public static PrefWrite<Long> write(String prefKey, long value) {
		return new PrefWrite<Long>(prefKey, value, Adapter.LONG);
	}

	public static PrefWrite<Float> write(String prefKey, float value) {
		return new PrefWrite<Float>(prefKey, value, Adapter.FLOAT);
	}

	public static PrefWrite<Boolean> write(String prefKey, boolean value) {
		return new PrefWrite<Boolean>(prefKey, value, Adapter.BOOLEAN);
	}

	public static PrefWrite<String> write(String prefKey, String value) {
		return new PrefWrite<String>(prefKey, value, Adapter.STRING);
	}

	public static PrefWrite<Parcelable> write(String prefKey, Parcelable value) {
		return new PrefWrite<Parcelable>(prefKey, value, Adapter.PARCEL);
	}

	/* Remove */
	public static PrefRemove remove(String prefKey) {
		return new PrefRemove(prefKey);
	}

	/* Clear */
	public static PrefClear clear(String prefName) {
		// This takes a preference name, not a key, and passes it to PrefHelper.clear when the job
		// runs.
		return new PrefClear(prefName);
	}
}
