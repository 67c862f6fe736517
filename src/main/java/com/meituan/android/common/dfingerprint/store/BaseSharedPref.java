/*
 * Wraps one key-value storage instance opened in the constructor. Each read, write or clear first
 * checks that the storage exists and the key is non-null, and otherwise returns -1, null or false
 * instead of touching storage.
 */
package com.meituan.android.common.dfingerprint.store;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;

public class BaseSharedPref {

	private CIPStorageCenter settings = null;
	protected Context mContext = null;
	private String mPath = null;
	
	/**
	 * With a null context the constructor returns early and leaves settings null, so every later
	 * call takes its fallback branch.
	 */
	protected BaseSharedPref(Context context, String path) {
		if (context == null) {
			return;
		}
		if (path != null && !"".equals(path)) {
			this.mPath = path;
		}
		
		mContext = context;
		settings = CIPStorageCenter.instance(context, "sec_dfp_settings", 2);
	}
	
	protected synchronized void clear(String key) {
		if (settings == null || key == null) {
			return;
		}
		settings.remove(key);
	}

	/**
	 * @return default -1, other situation is the saved value
	 */
	public long readLong(String key) {
		if (settings == null || key == null) {
			return -1;
		}
		return settings.getLong(key, -1L);
	}

	public String readString(String key) {
		if (settings == null || key == null) {
			return null;
		}
		return settings.getString(key, (String) null);
	}

	/**
	 * Writes and clear are synchronized on this instance, but reads are not.
	 */
	public synchronized boolean writeLong(String key, Long value) {
		if (settings == null || key == null) {
			return false;
		}
		return settings.setLong(key, value.longValue());
	}

	public synchronized boolean writeString(String key, String value) {
		if (settings == null || key == null || value == null) {
			return false;
		}
		return settings.setString(key, value);
	}
}
