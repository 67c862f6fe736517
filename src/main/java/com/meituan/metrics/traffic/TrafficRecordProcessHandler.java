/*
 * Handles traffic-record messages on a ScheduledHandler built on the given scheduled executor.
 * Codes 1000 and 1001 go to TrafficRecordStore for processing, and code 1002 goes to
 * TrafficReporter for reporting.
 */
package com.meituan.metrics.traffic;

import android.content.Context;

import com.meituan.metrics.MetricsManager;
import com.meituan.metrics.traffic.report.TrafficReporter;
import com.meituan.metrics.util.ScheduledHandler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.ScheduledExecutorService;

public class TrafficRecordProcessHandler extends ScheduledHandler {

    TrafficRecordProcessHandler(ScheduledExecutorService scheduledExecutorService) {
        super(scheduledExecutorService);
    }

    @Override
    public void handleMessage(ScheduledHandler.Message message) {
        // Messages are dropped while MetricsManager has no context or when message.obj carries no
        // record. Codes other than the three handled ones are ignored.
        Context context = MetricsManager.getInstance().getContext();
        if (null == context) {
            return;
        }

        TrafficRecord record = (TrafficRecord) message.obj;
        if (null == record) {
            return;
        }
        switch (message.what) {
            case 1000:
            case 1001:
                TrafficRecordStore.getInstance().processRecord(context,record,message.what);
                break;
            case 1002:
                // only records with details are reported
                if (null != record.detail) {
                    TrafficReporter.getInstance().report(record);
                }
                break;
        }
    }

    /**
     * Source-only method marker: it is discarded at compile time and has no effect at runtime.
     */
    @Target({ElementType.METHOD})
    @Retention(RetentionPolicy.SOURCE)
    public @interface TrafficRecordProcessThread {

    }

}
