/*
 * Subtracts the time since the given boot-clock moment from now, so a moment 500 ms ago gives
 * currentTimeMillis minus 500.
 */
package com.meituan.msc.common.utils;

import android.os.SystemClock;

/**
 * Converts SystemClock.elapsedRealtime() milliseconds to wall-clock milliseconds.
 */
public class ElapsedTimeUtil {

    public static long toTimestamp(long elapsedRealtime) {
        return System.currentTimeMillis() - (SystemClock.elapsedRealtime() - elapsedRealtime);
    }
}
