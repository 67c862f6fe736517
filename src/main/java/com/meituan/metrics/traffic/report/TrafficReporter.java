/*
 * Fans each non-null TrafficRecord out to the registered TrafficListeners in the order they were
 * added; a listener already present is not added again.
 */
package com.meituan.metrics.traffic.report;

import android.support.annotation.NonNull;

import com.meituan.metrics.traffic.TrafficRecord;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each reported traffic record on to the listeners registered for it.
 */
public class TrafficReporter {

    public interface TrafficListener {
        void onRequest(TrafficRecord trafficRecord);
    }

    private static final TrafficReporter sInstance = new TrafficReporter();

    /**
     * Copy-on-write: a listener added while a report is running is first called on the next
     * report.
     */
    private final CopyOnWriteArrayList<TrafficListener> mListeners = new CopyOnWriteArrayList<>();

    public static TrafficReporter getInstance() {
        return sInstance;
    }

    public void addListener(@NonNull TrafficListener listener) {
        mListeners.addIfAbsent(listener);
    }

    public void report(TrafficRecord record) {
        if (record == null) {
            return;
        }
        for (TrafficListener listener : mListeners) {
            listener.onRequest(record);
        }
    }
}
