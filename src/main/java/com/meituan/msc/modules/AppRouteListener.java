package com.meituan.msc.modules;

import com.meituan.msc.modules.engine.MSCEngine;

/**
 * Hears each route a mini-program is told to show, after it was sent to the mini-program's JS.
 */
public abstract class AppRouteListener {

    private static volatile AppRouteListener listener;

    public static AppRouteListener getListener() {
        return listener;
    }

    public static void setListener(AppRouteListener appRouteListener) {
        listener = appRouteListener;
    }

    public abstract void onAppRoute(MSCEngine engine, String appRoute, int navigateType);
}
