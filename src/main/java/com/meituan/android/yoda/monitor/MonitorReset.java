/*
 * Clears monitoring state in one call: the collector's caches and clock, session, touch and
 * activity tracking, and each record type's shared state.
 */
package com.meituan.android.yoda.monitor;

import com.meituan.android.yoda.monitor.cache.MonitorCollector;
import com.meituan.android.yoda.monitor.behavior.record.InputRecord;
import com.meituan.android.yoda.monitor.behavior.record.MotionRecord;
import com.meituan.android.yoda.monitor.behavior.record.SensorRecord;
import com.meituan.android.yoda.monitor.behavior.record.TouchRecord;
import com.meituan.android.yoda.touch.trace.ActivityTracker;
import com.meituan.android.yoda.touch.trace.SessionHelper;
import com.meituan.android.yoda.touch.trace.TouchRecorder;

class MonitorReset {

    public static void resetAll() {
        // The collector reset also drops its singleton, so the next getInstance creates a fresh
        // collector with recording enabled.
        MonitorCollector.getInstance().reset();
        SessionHelper.reset();
        TouchRecorder.reset();
        ActivityTracker.reset();
        TouchRecord.reset();
        InputRecord.reset();
        MotionRecord.reset();
        SensorRecord.reset();
    }

}
