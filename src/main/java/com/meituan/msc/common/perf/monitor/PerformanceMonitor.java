package com.meituan.msc.common.perf.monitor;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The timings of one container: named points in time (elapsed realtime, ms) and the durations
 * between them.
 */
public class PerformanceMonitor {

    private final Map<String, Long> marks = new ConcurrentHashMap<>();

    public void mark(String name) {
        marks.put(name, SystemClock.elapsedRealtime());
    }

    /**
     * The time from the first mark to the second; -1 when either is missing.
     */
    public long between(String from, String to) {
        Long start = marks.get(from);
        Long end = marks.get(to);
        return start != null && end != null ? end - start : -1;
    }
}
