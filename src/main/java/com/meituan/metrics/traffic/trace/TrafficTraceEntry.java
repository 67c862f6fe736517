/*
 * Accumulates up and down byte counts for one traced item. When asked, it notifies its Observable
 * observers after each addition, passing the entry itself.
 */
package com.meituan.metrics.traffic.trace;

import com.meituan.android.common.metricx.utils.XLog;

import java.util.Observable;

/**
 * Up and down byte totals of one traced item. notifyOb tells the entry's observers of each
 * change; isDebug logs it.
 */
public class TrafficTraceEntry extends Observable {
    private static final String TAG = "TrafficTraceEntry";

    public long upBytes;
    public long downBytes;
    public long totalBytes;

    public TrafficTraceEntry(long up, long down, boolean notifyOb) {
        this(up, down, notifyOb, false);
    }

    public TrafficTraceEntry(long up, long down, boolean notifyOb, boolean isDebug) {
        // The starting values go through add, so totalBytes starts as up + down. No observer can
        // be attached yet, so notifyOb has no visible effect here.
        add(up, down, notifyOb, isDebug);
    }

    public void add(long up, long down, boolean notifyOb) {
        add(up, down, notifyOb, false);
    }

    public void add(long up, long down, boolean notifyOb, boolean isDebug) {
        upBytes += up;
        downBytes += down;
        totalBytes += up + down;
        if (isDebug) {
            XLog.d(TAG, "add up: " + up + "，down: " + down + "，total: " + totalBytes);
        }
        if (notifyOb) {
            // setChanged is required, because notifyObservers does nothing unless the changed flag
            // is set.
            setChanged();
            notifyObservers(this);
        }
    }
}
