/*
 * Maps each supported value type to the matching typed PrefHelper getter and to PrefHelper.put, so
 * the generic PrefRead and PrefWrite jobs can read or write any key without knowing its type. The
 * six constants are stateless anonymous classes, so a single instance of each is shared by every
 * job.
 */
package cn.briletia.common.pref.rx;

import android.os.Parcelable;

import cn.briletia.common.pref.PrefHelper;

public interface Adapter<T> {
	/**
	 * Returns the value stored under key, passing defaultValue through to the typed getter as its
	 * fallback.
	 */
	T read(String key, T defaultValue);

	/**
	 * Returns the boolean result of PrefHelper.put for this key and value.
	 */
	boolean write(String key, T value);

	Adapter<Boolean> BOOLEAN = new Adapter<Boolean>() {
		@Override
		public Boolean read(String key, Boolean defaultValue) {
			return PrefHelper.getBoolean(key, defaultValue);
		}

		@Override
		public boolean write(String key, Boolean value) {
			return PrefHelper.put(key, value);
		}
	};

	Adapter<Integer> INT = new Adapter<Integer>() {
		@Override
		public Integer read(String key, Integer defaultValue) {
			return PrefHelper.getInt(key, defaultValue);
		}

		@Override
		public boolean write(String key, Integer value) {
			return PrefHelper.put(key, value);
		}
	};

	Adapter<Long> LONG = new Adapter<Long>() {
		@Override
		public Long read(String key, Long defaultValue) {
			return PrefHelper.getLong(key, defaultValue);
		}

		@Override
		public boolean write(String key, Long value) {
			return PrefHelper.put(key, value);
		}
	};

	Adapter<String> STRING = new Adapter<String>() {
		@Override
		public String read(String key, String defaultValue) {
			return PrefHelper.getString(key, defaultValue);
		}

		@Override
		public boolean write(String key, String value) {
			return PrefHelper.put(key, value);
		}
	};

	Adapter<Float> FLOAT = new Adapter<Float>() {
		@Override
		public Float read(String key, Float defaultValue) {
			return PrefHelper.getFloat(key, defaultValue);
		}

		@Override
		public boolean write(String key, Float value) {
			return PrefHelper.put(key, value);
		}
	};

	Adapter<Parcelable> PARCEL = new Adapter<Parcelable>() {
		@Override
		public Parcelable read(String key, Parcelable defaultValue) {
			// defaultValue must be non-null, because only its runtime class is passed on; a null
			// default throws NullPointerException here.
			return PrefHelper.getParcel(key, defaultValue.getClass());
		}

		@Override
		public boolean write(String key, Parcelable value) {
			return PrefHelper.put(key, value);
		}
	};
}
