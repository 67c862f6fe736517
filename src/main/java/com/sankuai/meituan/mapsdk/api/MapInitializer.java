package com.sankuai.meituan.mapsdk.api;

import android.content.Context;

import com.meituan.mtmap.rendersdk.LogRecord;
import com.sankuai.meituan.mapsdk.api.module.loader.LibraryLoader;
import com.sankuai.meituan.mapsdk.core.utils.MapLogRecord;
import com.sankuai.meituan.mapsdk.mapcore.SystemInfo;
import com.sankuai.meituan.mapsdk.mapcore.utils.MapUtils;

/**
 * Starts the map SDK once per process: keeps the application context that resources and views are
 * read with, and loads the native render library, after which the SDK counts as initialised.
 */
public final class MapInitializer {

    private static final String VERSION = "4.1217.2";

    private static volatile Context applicationContext;
    private static volatile boolean initialized;

    private MapInitializer() {
    }

    public static void initMapSDK(Context context) {
        if (context != null && applicationContext == null) {
            applicationContext = context.getApplicationContext();
            SystemInfo.setContext(applicationContext);
            LogRecord.setLogRecord(new MapLogRecord());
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

    /**
     * The app's map key, read from its manifest.
     */
    public static String getMapKey() {
        return MapUtils.getMapKey(applicationContext);
    }

    public static String getVersion() {
        return VERSION;
    }
}
