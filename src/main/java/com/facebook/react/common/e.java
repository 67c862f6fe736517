package com.facebook.react.common;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;

/**
 * Reads and writes the React pages' storage channel ({@link StorageProvider}).
 */
public class e {

    public static CIPStorageCenter a(Context context) {
        return StorageProvider.getStorage(context);
    }

    public static String b(Context context, String key, String defaultValue) {
        return a(context).getString(key, defaultValue);
    }

    public static void a(Context context, String key, String value) {
        a(context).setString(key, value);
    }
}
