/*
 * An immutable holder of a page name and the clock reading taken when it was built.
 */
package com.meituan.metrics.speedmeter;

import android.os.SystemClock;

/**
 * Times the load of one page: create(pageName) starts the clock.
 */
public class SpeedMeterTask {
    private final String pageName;
    private final long startTime;

    protected SpeedMeterTask(String pageName) {
        this.pageName = pageName;
        // elapsedRealtime keeps counting during deep sleep, so any duration from this start must
        // use the same clock, not uptimeMillis.
        this.startTime = SystemClock.elapsedRealtime();
    }

    public static SpeedMeterTask create(String pageName) {
        return new SpeedMeterTask(pageName);
    }

    public String getPageName() {
        return pageName;
    }

    public long getStartTime() {
        return startTime;
    }
}
