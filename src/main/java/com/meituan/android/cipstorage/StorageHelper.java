package com.meituan.android.cipstorage;

import android.util.Log;

import java.util.Set;

/**
 * Reads of a {@link CIPStorageCenter} made on behalf of a business module: each read names the
 * module, which is logged with the key so a value can be traced to the part that asked for it.
 */
public class StorageHelper {
    private static final String TAG = "CIPStorageHelper";

    private final CIPStorageCenter center;

    private StorageHelper(CIPStorageCenter center) {
        this.center = center;
    }

    public static StorageHelper of(CIPStorageCenter center) {
        return new StorageHelper(center);
    }

    public boolean getBoolean(String key, boolean defaultValue, String module) {
        boolean value = center.getBoolean(key, defaultValue);
        trace(module, key, value);
        return value;
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue, String module) {
        Set<String> value = center.getStringSet(key, defaultValue);
        trace(module, key, value);
        return value;
    }

    private static void trace(String module, String key, Object value) {
        Log.d(TAG, module + " read " + key + " = " + value);
    }
}
