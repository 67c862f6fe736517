/*
 * Lets code written against the Cache interface use the shared board. Each getter passes its key
 * and default to the matching DataBoard getter, and each setter boxes its primitive first.
 */
package com.meituan.banma.databoard;

import android.support.annotation.NonNull;

import com.meituan.banma.base.common.cache.Cache;

/**
 * Cache adapter over the DataBoard singleton. Writes use putQuietly, so they update the store but
 * never broadcast to other processes.
 */
public class DataBoardStore implements Cache {
    private Cache store;

    public DataBoardStore(@NonNull Cache store) {
        this.store = store;
    }

    @Override
    public String getString(String key, String defaultValue) {
        return DataBoard.getInstance().getString(key, defaultValue);
    }

    @Override
    public void putInt(String key, int value) {
        // Boxed to Integer, so a later cross-process dispatch of this key would carry the type
        // name "Integer".
        DataBoard.getInstance().putQuietly(key, Integer.valueOf(value));
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return DataBoard.getInstance().getInt(key, defaultValue);
    }

    @Override
    public void putLong(String key, long value) {
        DataBoard.getInstance().putQuietly(key, Long.valueOf(value));
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return DataBoard.getInstance().getLong(key, defaultValue);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        DataBoard.getInstance().putQuietly(key, Boolean.valueOf(value));
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return DataBoard.getInstance().getBoolean(key, defaultValue);
    }
}
