/*
 * Reads and writes strings in a private SharedPreferences file, reached through the context
 * BaseManager holds. Before BaseManager.init has run there is no context, so reads return the
 * default and writes are dropped.
 */
package com.sankuai.xm.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the IM SDK keeps on this device between runs.
 */
public class LocalStore {
    private static final String NAME = "xm_local_store";
    private static final LocalStore INSTANCE = new LocalStore();

    public static LocalStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        Context context = BaseManager.getInstance().getContext();
        return context == null ? null : context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        SharedPreferences prefs = prefs();
        return prefs == null ? defaultValue : prefs.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // apply writes to disk in the background, but the new value can be read at once in
            // this process.
            prefs.edit().putString(key, value).apply();
        }
    }
}
