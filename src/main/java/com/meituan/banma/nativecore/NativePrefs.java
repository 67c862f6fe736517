/*
 * Static key-value access for the native core; each call is delegated to one INCStorage chosen
 * lazily on first use.
 */
package com.meituan.banma.nativecore;

import com.meituan.banma.nativecore.util.ServiceHelper;

/**
 * Preferences of the native core, kept by the INCStorage service (NCStorageImpl when none is
 * registered).
 */
public class NativePrefs {
    private static volatile INCStorage storage;

    private static INCStorage getStorage() {
        // The lookup runs only while storage is unset; after that, later calls reuse it even if a
        // service is registered afterwards.
        if (storage == null) {
            INCStorage service = ServiceHelper.getService(INCStorage.class, "INCStorage");
            storage = service == null ? new NCStorageImpl() : service;
        }
        return storage;
    }

    public static void put(String key, Object value) {
        getStorage().put(key, value);
    }

    public static String getString(String key, String defaultValue) {
        return getStorage().getString(key, defaultValue);
    }

    public static double getDouble(String key, double defaultValue) {
        return getStorage().getDouble(key, defaultValue);
    }
}
