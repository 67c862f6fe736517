/*
 * Wraps one private SharedPreferences file behind a lazily created singleton, and init must be
 * called with a Context before any read or write takes effect. Until then every put and remove is
 * dropped silently and every get returns the caller's default. Writes use apply, so they are saved
 * asynchronously.
 */
package com.meituan.ssologin.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SsoPrefs {
    private static String PREFS_NAME = "SSO_LOGIN_BASE_PREFERENCES";

    /**
     * Static, so the first successful init fixes the preferences for the whole process; later init
     * calls with other contexts change nothing.
     */
    private static SharedPreferences prefs;

    public static SsoPrefs instance;

    private SsoPrefs() {
    }

    public void init(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
    }

    public static SsoPrefs getInstance() {
        // Double-checked creation under the class lock, so concurrent first callers end up sharing
        // one instance.
        if (instance == null) {
            synchronized (SsoPrefs.class) {
                if (instance == null) {
                    instance = new SsoPrefs();
                }
            }
        }
        return instance;
    }

    public void putString(final String key, final String value) {
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }

    }

    public String getString(final String key, final String defaultValue) {
        return prefs != null ? prefs.getString(key, defaultValue) : defaultValue;
    }

    public void putBoolean(final String key, final boolean value) {
        if (prefs != null) {
            prefs.edit().putBoolean(key, value).apply();
        }

    }

    public boolean getBoolean(final String key, final boolean defaultValue) {
        return prefs != null ? prefs.getBoolean(key, defaultValue) : defaultValue;
    }

    public void putLong(final String key, final long value) {
        if (prefs != null) {
            prefs.edit().putLong(key, value).apply();
        }

    }

    public long getLong(final String key, final long defaultValue) {
        return prefs != null ? prefs.getLong(key, defaultValue) : defaultValue;
    }

    public void remove(final String key) {
        if (prefs != null){
            prefs.edit().remove(key).apply();
        }
    }
}
