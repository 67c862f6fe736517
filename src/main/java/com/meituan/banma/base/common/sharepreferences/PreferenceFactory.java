/*
 * Hands out one cached PreferenceStore per name, choosing between the JSON-file store and a
 * SharedPreferences wrapper. Both public shortcuts funnel into getPreferences, which checks the
 * shared cache without locking and then again inside a synchronized block, so each name is built
 * once even under concurrent calls.
 */
package com.meituan.banma.base.common.sharepreferences;

import android.content.Context;
import android.os.Build;

import com.meituan.banma.base.common.log.Logger;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class PreferenceFactory {

    private static final String TAG = "c";

    /**
     * Keyed by name alone: once a store exists, later requests with another mode or Context get
     * that same instance.
     */
    private static ConcurrentMap<String, PreferenceStore> instances = new ConcurrentHashMap<String, PreferenceStore>();

    public static PreferenceStore getJsonPreferences(Context context, String name) {
        return getPreferences(context, name, Context.MODE_MULTI_PROCESS);
    }

    public static PreferenceStore getSharedPreferences(Context context, String name) {
        return getPreferences(context, name, Context.MODE_PRIVATE);
    }

    public static PreferenceStore getPreferences(Context context, String name, int mode) {
        if (instances.containsKey(name)) {
            return instances.get(name);
        }
        synchronized (instances) {
            if (instances.containsKey(name)) {
                return instances.get(name);
            }
            // Multi-process mode, or any device below KitKat, gets the file-locked JSON store;
            // otherwise SharedPreferences with the given mode, e.g. MODE_PRIVATE from
            // getSharedPreferences on KitKat or later.
            if ((mode & Context.MODE_MULTI_PROCESS) != 0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                try {
                    JsonPreferences tray = new JsonPreferences(context, name);
                    instances.put(name, tray);
                    Logger.debug(TAG, String.format("create sp_json for %s success", name));
                    return tray;
                } catch (Exception e) {
                    Logger.error(TAG, "Failed to create tray instance, " + name);
                    throw e;
                }
            } else {
                try {
                    SystemPreferences tray = new SystemPreferences(context, name, mode);
                    instances.put(name, tray);
                    Logger.debug(TAG, String.format("create sp_impl for %s success", name));
                    return tray;
                } catch (Exception e) {
                    Logger.error(TAG, "Failed to create tray instance, " + name);
                    throw e;
                }
            }
        }
    }
}
