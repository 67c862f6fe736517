/*
 * Adapts the PreferenceStore interface to one FileSharedPrefs instance. Each put and get is passed
 * straight through with the same key, value and default, so code written against PreferenceStore
 * reads and writes the named file without knowing its format.
 */
package com.meituan.banma.monitor.utils;

import android.content.Context;

import com.meituan.banma.base.common.sharepreferences.PreferenceStore;
import com.meituan.banma.monitor.util.FileSharedPrefs;

/**
 * PreferenceStore over the monitor's file store of the given name, shared by all processes.
 */
public class MonitorPreferenceStore implements PreferenceStore {
    private final FileSharedPrefs prefs;

    /**
     * The backing store is created once per instance, and two instances built with the same
     * fileName each wrap their own FileSharedPrefs over that name.
     */
    public MonitorPreferenceStore(Context context, String fileName) {
        prefs = new FileSharedPrefs(context, fileName);
    }

    @Override
    public void putInt(String key, int value) {
        prefs.putInt(key, value);
    }

    @Override
    public void putString(String key, String value) {
        prefs.putString(key, value);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        prefs.putBoolean(key, value);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return prefs.getBoolean(key, defaultValue);
    }
}
