/*
 * Process-wide string preferences backed by one CIPStorageCenter under a fixed storage name,
 * created lazily by the first getInstance call.
 */
package com.sankuai.meituan.mapsdk.core.utils;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;

public class SdkPreferences {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance;
     * context arguments after the first call are ignored.
     */
    private static volatile SdkPreferences instance;
    private CIPStorageCenter storage;

    private SdkPreferences(Context context, String name) {
        storage = CIPStorageCenter.instance(context.getApplicationContext(), name, 2);
    }

    public static SdkPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (SdkPreferences.class) {
                if (instance == null) {
                    instance = new SdkPreferences(context, "map_mtmap_sdk");
                }
            }
        }

        return instance;
    }

    public String getString(String key) {
        // A missing key reads as an empty string.
        return storage.getString(key, "");
    }

    public void putString(String key, String value) {
        storage.setString(key, value);
    }
}
