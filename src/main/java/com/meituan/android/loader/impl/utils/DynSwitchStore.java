/*
 * Reads boolean switches of the dynamic loader from the "dynloader_switch" storage channel.
 */
package com.meituan.android.loader.impl.utils;

import android.content.Context;

import com.meituan.android.cipstorage.CIPStorageCenter;

/**
 * The loader's switches, kept in the "dynloader_switch" storage channel.
 */
public final class DynSwitchStore {

    private DynSwitchStore() {
    }

    /**
     * Without a context the caller's default is returned without touching storage; otherwise the
     * default is passed through to the storage read.
     */
    public static boolean getSwitch(String key, boolean defaultValue, Context context) {
        if (context == null) {
            return defaultValue;
        }
        return CIPStorageCenter.instance(context, "dynloader_switch").getBoolean(key, defaultValue);
    }
}
