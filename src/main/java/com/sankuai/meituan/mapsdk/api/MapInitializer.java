package com.sankuai.meituan.mapsdk.api;

import android.content.Context;

import com.sankuai.meituan.mapsdk.api.module.loader.LibraryLoader;
import com.sankuai.meituan.mapsdk.mapcore.SystemInfo;

/**
 * Starts the map SDK once per process: keeps the application context that resources and views are
 * read with, and loads the native render library, after which the SDK counts as initialised.
 */
public final class MapInitializer {

    private static volatile Context applicationContext;
    private static volatile boolean initialized;

    private MapInitializer() {
    }

    public static void initMapSDK(Context context) {
        if (context != null && applicationContext == null) {
            applicationContext = context.getApplicationContext();
            SystemInfo.setContext(applicationContext);
        }
        if (!initialized) {
            LibraryLoader.load();
        }
    }

    /**
     * Called by LibraryLoader once the native library has loaded.
     */
    public static void realInitMapSDK() {
        initialized = true;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
