package com.meituan.android.common.locate.platform.logs;

import android.location.Location;

import com.dianping.networklog.Logan;

/**
 * The location SDK's lines in the app's Logan log.
 */
public class LocateLogUtil {
    private static final int LOGAN_TYPE = 3;

    public static void log2Logan(String msg) {
        Logan.w(msg, LOGAN_TYPE);
    }

    /** A location point with where it was seen (tag) and by whom (source). */
    public static void logPoint2Logan(Location location, String tag, String source) {
        if (location == null) {
            log2Logan(tag + " location: null, source: " + source);
            return;
        }
        log2Logan(tag + " location: " + location.getLatitude() + "," + location.getLongitude()
                + " accuracy: " + location.getAccuracy() + " time: " + location.getTime()
                + " provider: " + location.getProvider() + " source: " + source);
    }
}
