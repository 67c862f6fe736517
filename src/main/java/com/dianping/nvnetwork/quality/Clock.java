package com.dianping.nvnetwork.quality;

import android.os.SystemClock;

/**
 * Monotonic milliseconds for network quality measurements.
 */
public final class Clock {
    private Clock() {
    }

    public static long now() {
        return SystemClock.elapsedRealtime();
    }
}
