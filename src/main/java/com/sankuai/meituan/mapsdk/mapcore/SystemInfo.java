package com.sankuai.meituan.mapsdk.mapcore;

import com.sankuai.meituan.mapfoundation.user.UserInfo;

import android.content.Context;

/**
 * What the map core knows of the app it runs in: the application context, set when the map SDK
 * starts, and the signed-in user.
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

    public static String getUserId() {
        return UserInfo.getUserId();
    }
}
