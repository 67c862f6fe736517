package com.meituan.android.pike.bean;

import android.content.Context;

/**
 * The Pike login token, kept in the app's preferences.
 */
public final class PikeUtil {
    private static final String PREFS = "pike_client";
    private static final String KEY_TOKEN = "token";

    private PikeUtil() {
    }

    public static String getToken(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_TOKEN, "");
    }

    public static void setToken(Context context, String token) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_TOKEN, token).apply();
    }
}
