/*
 * Opens named SharedPreferences through the MscSharedPreferences wrapper on the application
 * context that MSCEnvHelper's environment info supplies.
 */
package com.meituan.msc.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.meituan.msc.extern.MSCEnvHelper;

public final class MscPreferencesHelper {

    public static Context getAppContext() {
        return MSCEnvHelper.getEnvInfo().getApplicationContext();
    }

    public static SharedPreferences getMscPreferences() {
        // Every call builds a fresh wrapper over the same "msc" store, so callers need not cache
        // it.
        return openPreferences(getAppContext(), "msc");
    }

    public static SharedPreferences openPreferences(Context context, String name) {
        return new MscSharedPreferences(context, name);
    }
}
