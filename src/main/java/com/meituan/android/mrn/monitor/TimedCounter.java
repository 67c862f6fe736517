/*
 * Counts recorded timestamps both in total and within the current period. The period count is
 * reset lazily, only when the next timestamp is recorded.
 */
package com.meituan.android.mrn.monitor;

import com.meituan.android.mrn.utils.MRNTimeUtils;

public class TimedCounter {

    private long lastTimestamp = 0;
    private int count = 0;
    private int windowCount = 0;
    private long startTime = 0;
    private int errorCount = 0;
    private int totalErrors = 0;

    // Clears the per-period count once the last timestamp falls outside the current period.
    private void resetIfExpired() {
        if (!MRNTimeUtils.isInCurrentPeriod(lastTimestamp)) {
            windowCount = 0;
        }
    }

    public long getLastTimestamp() {
        return lastTimestamp;
    }

    public TimedCounter recordTimestamp(long timestamp) {
        // The period check looks at the previous timestamp, so it must run before lastTimestamp is
        // overwritten.
        resetIfExpired();
        count++;
        windowCount++;
        lastTimestamp = timestamp;
        // Returns this so calls can be chained.
        return this;
    }

}
