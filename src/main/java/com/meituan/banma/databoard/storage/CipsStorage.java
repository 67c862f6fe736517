/*
 * Implements StorageApi over a CIPStorageCenter store. init or initWithChannel must run first to
 * create the store. After that, every getter, put and contains forwards straight to it. Any call
 * made before that dereferences the null store field and throws NullPointerException.
 */
package com.meituan.banma.databoard.storage;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.banma.base.common.log.Logger;

public class CipsStorage implements StorageApi {
    /**
     * Null until initWithChannel assigns it; every read and write of this object goes through this
     * one reference.
     */
    private CIPStorageCenter store;

    @Override
    public double getDouble(String key, double defaultValue) {
        return store.getDouble(key, defaultValue);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        return store.getFloat(key, defaultValue);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return store.getInteger(key, defaultValue);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return store.getLong(key, defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return store.getString(key, defaultValue);
    }

    @Override
    public void init(Context context) {
        // init always opens the fixed "banma" channel; call initWithChannel directly to use a
        // different channel.
        initWithChannel(context, "banma");

    }

    public void initWithChannel(Context context, String channel) {
        // Global initialization comes before fetching the per-channel store; calling
        // initWithChannel again replaces store with the new channel's instance.
        CIPStorageCenter.init(context);
        store = CIPStorageCenter.instance(context, channel, 2);
        Logger.verbose("databoard cips inited in channel " + channel);
    }

    @Override
    public void put(String key, Object value) {
        // Dispatches on the runtime type to the matching typed setter. Null, or any other type
        // such as a Short or a List, matches no branch and is dropped without error.
        if (value instanceof String) {
            store.setString(key, String.valueOf(value));
        } else if (value instanceof Integer) {
            store.setInteger(key, (int) value);
        } else if (value instanceof Long) {
            store.setLong(key, (long) value);
        } else if (value instanceof Boolean) {
            store.setBoolean(key, (boolean) value);
        } else if (value instanceof Float) {
            store.setFloat(key, (float) value);
        } else if (value instanceof Double) {
            store.setDouble(key, (double) value);
        }
    }

    @Override
    public boolean contains(String key) {
        return store.isExist(key);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return store.getBoolean(key, defaultValue);
    }


}
