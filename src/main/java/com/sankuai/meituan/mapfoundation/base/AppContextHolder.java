package com.sankuai.meituan.mapfoundation.base;

import android.content.Context;

/**
 * The application context, app id and user id the map foundation works with; the first map
 * component that starts hands them in.
 */
public final class AppContextHolder {
    private static volatile Context context;
    private static volatile int appId;
    private static volatile String userId = "";

    private AppContextHolder() {
    }

    public static void init(Context ctx, int id, String user) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
        appId = id;
        userId = user == null ? "" : user;
    }

    public static Context getContext() {
        return context;
    }

    public static int getAppId() {
        return appId;
    }

    public static String getUserId() {
        return userId;
    }
}
