/*
 * Each call fetches the storage through StorageProvider, which uses the application context and
 * one fixed channel, and reads or writes one string there, so every caller shares the same store
 * whatever Context it passes.
 */
package com.facebook.react.common;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;

/**
 * Reads and writes the React pages' storage channel ({@link StorageProvider}).
 */
public class ReactStorage {

    public static CIPStorageCenter getStorage(Context context) {
        return StorageProvider.getStorage(context);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return getStorage(context).getString(key, defaultValue);
    }

    public static void setString(Context context, String key, String value) {
        getStorage(context).setString(key, value);
    }
}
