package com.afollestad.materialcamera.util;

import android.content.Context;

/**
 * Holds the application context the camera utilities use once the app has started.
 */
public class CameraAppContext {

    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }
}
