/*
 * Writes the locate SDK's messages to Logcat under one tag, at the level each helper picks, and
 * turns a null message into the text null.
 */
package com.meituan.android.common.locate.util;

import android.content.Context;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.util.Log;

import java.util.List;

/**
 * Log output of the locate SDK, all under one tag.
 */
public class LogUtils {

    private static final String TAG = "locate";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void log(Throwable throwable) {
        Log.w(TAG, throwable);
    }

    public static void log(Class<?> clazz, Throwable throwable) {
        // The class's simple name becomes the message, which is empty when no class is given.
        Log.w(TAG, clazz == null ? "" : clazz.getSimpleName(), throwable);
    }

    /**
     * An error of the SDK is also handed to the SDK's crash reporter.
     */
    public static void logError(Throwable throwable) {
        Log.e(TAG, "", throwable);
        CrashReporter.report(throwable);
    }

    public static void showLocation(String prefix, Location location, Context context) {
        if (location == null) {
            d(prefix + "location null");
            return;
        }
        // Writes one debug line with the provider, latitude,longitude and accuracy.
        d(prefix + location.getProvider() + " " + location.getLatitude() + "," + location.getLongitude()
                + " accuracy " + location.getAccuracy());
    }

    public static void showWifiListLog(String prefix, List<ScanResult> scanResults) {
        if (scanResults == null) {
            // A null list is logged as the prefix followed by null.
            d(prefix + " null");
            return;
        }
        StringBuilder builder = new StringBuilder(prefix);
        for (ScanResult result : scanResults) {
            // Each scan result adds " BSSID/level", such as " aa:bb:cc:dd:ee:ff/-60", to the one
            // debug line.
            builder.append(' ').append(result.BSSID).append('/').append(result.level);
        }
        d(builder.toString());
    }
}
