/*
 * Reads and writes string values through the storage that StorageProvider gives for the context.
 * Each call asks for the storage anew, so the helper keeps no state of its own.
 */
package com.meituan.android.mrn.storage;

import android.content.Context;

import com.facebook.react.common.StorageProvider;

/**
 * String values pages keep in the container's storage.
 */
public class CIPStorageHelper {

    public static String getString(Context context, String key, String defaultValue) {
        return StorageProvider.getStorage(context).getString(key, defaultValue);
    }

    public static void setString(Context context, String key, String value) {
        StorageProvider.getStorage(context).setString(key, value);
    }
}
