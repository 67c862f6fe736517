/*
 * Implements Storage over SharedPrefsStore with the same type dispatch as CipsStorage; DataBoard
 * uses it as the fallback store.
 */
package com.meituan.banma.storage;

import android.content.Context;

import com.meituan.banma.databoard.filestore.SharedPrefsStore;

public class PrefStorage implements Storage {
    private SharedPrefsStore delegate;

    @Override
    public void init(Context context) {
        initChannel(context, "banma");
    }

    public void initChannel(Context context, String channel) {
        // delegate is null until this runs, so init must precede every other call.
        delegate = new SharedPrefsStore(context);
    }

    @Override
    public void put(String key, Object value) {
        // Only String, Integer, Long, Boolean, Float and Double are written; anything else,
        // including null, is dropped without error.
        if (value instanceof String) {
            delegate.putString(key, String.valueOf(value));
        } else if (value instanceof Integer) {
            delegate.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            delegate.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            delegate.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            delegate.putFloat(key, (Float) value);
        } else if (value instanceof Double) {
            delegate.putDouble(key, (Double) value);
        }
    }

    @Override
    public boolean contains(String key) {
        // DataBoard checks this before copying a fallback value into the primary store.
        return delegate.contains(key);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return delegate.getString(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return delegate.getInt(key, defaultValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return delegate.getBoolean(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return delegate.getLong(key, defaultValue);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        return delegate.getFloat(key, defaultValue);
    }

    @Override
    public double getDouble(String key, double defaultValue) {
        return delegate.getDouble(key, defaultValue);
    }


    @Override
    public void remove(String key) {
        delegate.remove(key);
    }
}
