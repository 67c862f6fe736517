package com.meituan.android.common.locate.platform.logs;

import android.location.Location;
import android.util.Log;

/**
 * Debug lines of the location SDK's fusion location, in logcat.
 */
public class DebugLog {
    private static final String TAG = "LocateDebug";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /** A location point with its label and any extra text. */
    public static void logLocation(Location location, String label, String extra) {
        if (location == null) {
            log(label + " location: null " + extra);
            return;
        }
        log(label + " location: " + location.getLatitude() + "," + location.getLongitude()
                + " accuracy: " + location.getAccuracy() + " provider: " + location.getProvider() + " " + extra);
    }
}
