/*
 * Gives device and platform values: the Android ID as device id, the network type from
 * NetworkUtil, and a fixed platform code.
 */
package com.meituan.banma.base.common.utils;

import android.content.Context;
import android.provider.Settings;

/**
 * Device and platform values reported to the backend.
 */
public class ChannelUtils {
    /**
     * Platform code of Android builds.
     */
    private static final int PLATFORM_ANDROID = 1;

    public static String getDeviceId(Context context) {
        // A null context gives an empty string rather than an exception.
        if (context == null) {
            return "";
        }
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing Android ID also maps to an empty string, so the result is never null.
        return androidId == null ? "" : androidId;
    }

    public static String getNetworkType(Context context) {
        return NetworkUtil.getNetworkType(context);
    }

    /**
     * The context is ignored, and the result is always 1.
     */
    public static int getPlatformCode(Context context) {
        return PLATFORM_ANDROID;
    }
}
