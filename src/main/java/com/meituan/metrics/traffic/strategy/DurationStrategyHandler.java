/*
 * Fires when the summed duration and the summed mobile traffic of the live records both reach
 * their minimums, and records the outcome in request.output.
 */
package com.meituan.metrics.traffic.strategy;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.meituan.android.common.kitefly.KiteFly;
import com.meituan.metrics.MetricsManager;
import com.meituan.metrics.traffic.TrafficRecord;
import com.meituan.metrics.util.TrafficWindowStats;

import java.util.List;

/**
 * 直播累计时长与移动流量同时达到阈值时触发上报
 */
public class DurationStrategyHandler extends AbstractStrategyHandler {
    private long minDuration;
    private long minTraffic;

    public DurationStrategyHandler(long minDuration, long minTraffic) {
        this.minDuration = minDuration;
        this.minTraffic = minTraffic;
    }

    @Override
    protected boolean check(@NonNull final StrategyRequest request) {
        TrafficRecord record = request.getTrafficRecord();
        TrafficWindowStats stats = request.getStats();

        TrafficRecord.LiveRecord mRecord = request.getRecord();
        List<TrafficRecord.LiveRecord> mtLive = request.getRecords();

        Context context = MetricsManager.getInstance().getContext();
        if (record == null || mRecord == null || mtLive == null || stats == null || context == null) {
            if (KiteFly.isDebug) {
                Log.d("BG_NETSTAT", "handleReuqestInner is null");
            }
            return false;
        }

        long mobileTotal = 0;
        long duration = 0;

        // Unlike CommonStrategyHandler.evaluate, records are summed even when their stream URL is
        // empty; only null entries are skipped.
        for (TrafficRecord.LiveRecord live : mtLive) {
            if (null != live) {
                duration += live.duration;
                mobileTotal += live.mobileBackgroundTotal + live.mobileForegroundTotal;
            }
        }

        // Both minimums are inclusive: with minDuration 600000 ms and minTraffic 1000, totals of
        // exactly 600000 and 1000 pass, while 599999 fails whatever the traffic.
        if (duration < minDuration || mobileTotal < minTraffic) {
            return false;
        }
        // A null output still returns true, just without recording details.
        if (request.output != null) {
            request.output.reason = "DURATION_NETSTAT";
            // value carries the configured minimum, not the summed duration; the actual mobile sum
            // goes into mobileTotal.
            request.output.value = minDuration;
            request.output.mobileTotal = mobileTotal;
        }
        return true;
    }
}
