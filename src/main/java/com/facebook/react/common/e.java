package com.facebook.react.common;

import android.content.Context;

/**
 * Reads and writes string values of React pages in StorageProvider's storage.
 */
public class e {

    public static void a(Context context, String key, String value) {
        StorageProvider.getStorage(context).setString(key, value);
    }

    public static String b(Context context, String key, String defaultValue) {
        return StorageProvider.getStorage(context).getString(key, defaultValue);
    }
}
