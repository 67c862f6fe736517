/*
 * Thin adapter that maps PreferenceStore onto Android's SharedPreferences, opened with the
 * caller's name and mode. Writes use commit(), so each put blocks until the value is persisted,
 * and the returned success flag is ignored.
 */
package com.meituan.banma.base.common.sharepreferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

class SystemPreferences implements PreferenceStore {

    private SharedPreferences preferences;

    public SystemPreferences(Context context, String name, int mode) {
        preferences = context.getSharedPreferences(name, mode);
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).commit();
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void putString(String key, String value) {
        preferences.edit().putString(key, value).commit();
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void putBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).commit();
    }

    /**
     * Getters read the framework's in-memory copy; a key stored earlier with a different type
     * makes SharedPreferences throw ClassCastException.
     */
    @Override
    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
}
