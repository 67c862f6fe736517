package com.meituan.msc.common.utils;

import android.os.SystemClock;

/**
 * Converts between the elapsed-realtime clock and wall-clock time.
 */
public class ClockUtil {

    /** The wall-clock millis of a moment given in elapsed-realtime millis. */
    public static long elapsedRealtimeToCurrentTime(long elapsedRealtime) {
        return System.currentTimeMillis() - (SystemClock.elapsedRealtime() - elapsedRealtime);
    }
}
