/*
 * Each instance opens the same app-private preferences file through the application context, so
 * any Context gives the same data. Reads take a default for absent keys, and writes and removals
 * use apply(), so they return before the change reaches disk.
 */
package com.meituan.msc.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.util.Set;

/**
 * The container's own preferences file and cache folders of a context.
 */
public class ContextPrefs {
    private static final String PREFS_NAME = "msc_context_prefs";

    private final SharedPreferences prefs;

    private ContextPrefs(Context context) {
        this.prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Each call builds a new wrapper over that same file, and getPrefs below does the same.
     */
    public static ContextPrefs of(Context context) {
        return new ContextPrefs(context);
    }

    public static ContextPrefs getPrefs(Context context) {
        return of(context);
    }

    /** The folder "msc/name" under the context's cache folder, made when absent. */
    public static File getCacheDir(Context context, String name) {
        // With name "img" the folder is <cache>/msc/img, and a name holding separators makes
        // deeper folders.
        File dir = new File(new File(context.getCacheDir(), "msc"), name);
        if (!dir.exists()) {
            // The result of mkdirs is not checked, so the returned path may still be missing.
            dir.mkdirs();
        }
        return dir;
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public void setString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    public Set<String> getStringSet(String key, Set<String> defValue) {
        return prefs.getStringSet(key, defValue);
    }

    public void setStringSet(String key, Set<String> value) {
        prefs.edit().putStringSet(key, value).apply();
    }

    public void remove(String key) {
        // Removing an absent key leaves the stored values as they were.
        prefs.edit().remove(key).apply();
    }
}
