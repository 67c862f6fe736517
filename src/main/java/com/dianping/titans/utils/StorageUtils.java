/*
 * Stores page strings in one private SharedPreferences file opened through the application
 * context, so any context reaches the same data. getString returns null for a missing key, and
 * writes are applied asynchronously.
 */
package com.dianping.titans.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The key/value storage KNB pages write and read.
 */
public class StorageUtils {

    private static final String PREFS = "knb_storage";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void setString(Context context, String key, String value) {
        // Passing a null value removes the key.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void remove(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
}
