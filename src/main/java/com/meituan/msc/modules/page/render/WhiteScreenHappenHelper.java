package com.meituan.msc.modules.page.render;

import android.os.SystemClock;

/**
 * Tells whether a page stayed white: it counts as drawn once its first screen was reported.
 */
public class WhiteScreenHappenHelper {

    private final long createTime = SystemClock.elapsedRealtime();
    private volatile long ffpReportedTime;

    public void onFFPReported() {
        if (ffpReportedTime == 0) {
            ffpReportedTime = SystemClock.elapsedRealtime();
        }
    }

    public boolean isFFPReported() {
        return ffpReportedTime != 0;
    }

    /**
     * True when the page has shown nothing for at least {@code timeoutMs} since it was created.
     */
    public boolean isWhiteScreen(long timeoutMs) {
        return !isFFPReported() && SystemClock.elapsedRealtime() - createTime >= timeoutMs;
    }
}
