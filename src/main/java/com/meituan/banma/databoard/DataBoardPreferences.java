/*
 * Backs PreferenceStore with the DataBoard singleton: every getter and setter goes straight to
 * DataBoard, passing the key and default through. Ints and booleans are boxed before they are
 * stored.
 */
package com.meituan.banma.databoard;

import android.support.annotation.NonNull;

import com.meituan.banma.base.common.sharepreferences.PreferenceStore;

/**
 * PreferenceStore adapter over the DataBoard singleton, like DataBoardStore for Cache. Writes use
 * putQuietly, so they update the store but never broadcast to other processes.
 */
public class DataBoardPreferences implements PreferenceStore {
    private PreferenceStore store;

    public DataBoardPreferences(@NonNull PreferenceStore store) {
        this.store = store;
    }

    @Override
    public void putInt(String key, int value) {
        // The int goes in as an Integer; getInt on the same key reads it back, or returns
        // defaultValue if the key is absent.
        DataBoard.getInstance().putQuietly(key, Integer.valueOf(value));
    }

    @Override
    public void putString(String key, String value) {
        DataBoard.getInstance().putQuietly(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        DataBoard.getInstance().putQuietly(key, Boolean.valueOf(value));
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return DataBoard.getInstance().getInt(key, defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return DataBoard.getInstance().getString(key, defaultValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return DataBoard.getInstance().getBoolean(key, defaultValue);
    }
}
