package com.dianping.base.push.pushservice;

import android.content.Context;

/**
 * Stand-in for the DP push service's client facade (shortened name as the app calls it): b tells
 * the service whether the app went to the background, c records that a notification message was
 * opened.
 */
public class g {

    private static volatile boolean background = true;
    private static volatile String lastClicked;

    public static void b(boolean isBackground) {
        background = isBackground;
    }

    public static void c(Context context, String message) {
        lastClicked = message;
        PushSettings.prefs(context).edit().putString("last_clicked", message).apply();
    }
}
