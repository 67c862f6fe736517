package com.sankuai.meituan.mapsdk.mapcore;

import android.content.Context;

/**
 * What the map core knows of the app it runs in: the application context, set when the map SDK
 * starts.
 */
public final class SystemInfo {

    private static volatile Context context;

    private SystemInfo() {
    }

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static Context getContext() {
        return context;
    }
}
