package com.meituan.android.time;

import android.content.Context;
import android.os.SystemClock;

/**
 * Stand-in for the network time library (outside library; its SNTP server is a host that does not
 * run here). syncTime takes the device clock as the reference time; currentTimeMillis advances it
 * with the monotonic clock, so a later change of the wall clock does not move it.
 */
public class SntpClock {

    private static volatile long referenceTime;
    private static volatile long referenceElapsed;
    private static volatile boolean synced;

    public static void syncTime(Context context) {
        synchronized (SntpClock.class) {
            referenceTime = System.currentTimeMillis();
            referenceElapsed = SystemClock.elapsedRealtime();
            synced = true;
        }
    }

    public static long currentTimeMillis() {
        if (!synced) {
            return System.currentTimeMillis();
        }
        return referenceTime + (SystemClock.elapsedRealtime() - referenceElapsed);
    }
}
