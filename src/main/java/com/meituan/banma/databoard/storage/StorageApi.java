/*
 * Declares the typed reads with caller-supplied defaults, an untyped put, contains and an
 * init(Context) that sets up the backing store; CipsStorage implements it and StorageBoard holds
 * one.
 */
package com.meituan.banma.databoard.storage;

import android.content.Context;

public interface StorageApi {

    public double getDouble(String key, double defaultValue);

    public float getFloat(String key, float defaultValue);

    public int getInt(String key, int defaultValue);

    public long getLong(String key, long defaultValue);

    public String getString(String key, String defaultValue);

    public void init(Context context);

    public void put(String key, Object value);

    public boolean contains(String key);

    public boolean getBoolean(String key, boolean defaultValue);
}
