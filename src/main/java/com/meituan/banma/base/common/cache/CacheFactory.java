/*
 * create opens a private preferences file, and getCache opens one with any mode. Both wrap it in
 * PrefsCache, whose methods forward each call to the SharedPreferences.
 */
package com.meituan.banma.base.common.cache;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Creates the module caches, each one a SharedPreferences file named after the module.
 */
public class CacheFactory {

    public static Cache create(Context context, String name) {
        return getCache(context, name, Context.MODE_PRIVATE);
    }

    /**
     * mode is a SharedPreferences mode, e.g. 4 (Context.MODE_MULTI_PROCESS) for a cache that other
     * processes write too.
     */
    @SuppressWarnings("deprecation")
    public static Cache getCache(Context context, String name, int mode) {
        // Each call makes a new wrapper, but the platform returns the same SharedPreferences for a
        // given name in one process, so wrappers of the same name share values.
        return new PrefsCache(context.getSharedPreferences(name, mode));
    }

    private static class PrefsCache implements Cache {
        private final SharedPreferences prefs;

        PrefsCache(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        @Override
        public String getString(String key, String defaultValue) {
            // Like SharedPreferences, this throws ClassCastException if the key holds a value of
            // another type.
            return prefs.getString(key, defaultValue);
        }

        @Override
        public void putInt(String key, int value) {
            // Each put is its own edit. apply makes the value readable at once but writes to disk
            // in the background and reports no failure.
            prefs.edit().putInt(key, value).apply();
        }

        @Override
        public int getInt(String key, int defaultValue) {
            return prefs.getInt(key, defaultValue);
        }

        @Override
        public void putLong(String key, long value) {
            prefs.edit().putLong(key, value).apply();
        }

        @Override
        public long getLong(String key, long defaultValue) {
            return prefs.getLong(key, defaultValue);
        }

        @Override
        public void putBoolean(String key, boolean value) {
            prefs.edit().putBoolean(key, value).apply();
        }

        @Override
        public boolean getBoolean(String key, boolean defaultValue) {
            return prefs.getBoolean(key, defaultValue);
        }
    }
}
