/*
 * Counts traffic only from records whose detail source is "mtlive", and feeds each one both into a
 * chain of strategy handlers and into the inherited summary totals. Each matching record goes into
 * a shared StrategyRequest along with a window-stats object and a list of live records. The chain
 * starts with a handler built from the two byte limits, which is linked to a duration handler
 * built from the window and offset. When the chain returns true, the stats, request, handlers and
 * list are all dropped, so the next record starts a new chain.
 */
package com.meituan.metrics.traffic.trace;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.meituan.metrics.traffic.TrafficRecord;
import com.meituan.metrics.traffic.strategy.CommonStrategyHandler;
import com.meituan.metrics.traffic.strategy.DurationStrategyHandler;
import com.meituan.metrics.traffic.strategy.StrategyRequest;
import com.meituan.metrics.util.TrafficWindowStats;

import java.util.concurrent.CopyOnWriteArrayList;

public class MtLiveSummaryTrace extends SummaryTrace {

    private TrafficWindowStats clock = new TrafficWindowStats();
    private final CopyOnWriteArrayList<TrafficRecord.LiveRecord> container = new CopyOnWriteArrayList<>();
    private StrategyRequest aggregator;
    private CommonStrategyHandler limiter = null;
    private long timeWindow = 3600000L;
    private long timeOffset = 0L;
    private long minBytes = 52428800L;
    private long maxBytes = 104857600L;

    public MtLiveSummaryTrace() {
        super("mtliveSummary");
    }

    @Override
    public void onTrafficIntercepted(TrafficRecord trafficRecord, int flowType) {
        // Records from any other source, or with no detail, are ignored here and are also kept out
        // of the inherited totals. For matching records the strategy chain runs before the
        // inherited counting.
        if (trafficRecord != null && trafficRecord.getDetail() != null && TextUtils.equals("mtlive", trafficRecord.getDetail().source)) {
            handleRecord(trafficRecord);
            super.onTrafficIntercepted(trafficRecord, flowType);
        }
    }

    @SuppressLint("LongLogTag")
    private void handleRecord(@NonNull TrafficRecord record) {

        TrafficRecord.LiveRecord liveRecord = record.getMtLive();
        if (liveRecord == null) {
            Log.d("MTLiveSummaryTrafficTrace", "onTrafficInterceptedInner mtLive is null");
            return;
        }
        try {
            aggregateMtLive(record, liveRecord);
        } catch (Throwable throwable) {
            Log.e("MTLiveSummaryTrafficTrace", throwable.getMessage());
        }
    }

    @SuppressLint("LongLogTag")
    private void aggregateMtLive(@NonNull TrafficRecord trafficRecord, @NonNull TrafficRecord.LiveRecord stats) {
        try {
            // Both are null on the first record and after every reset, so this branch rebuilds
            // them. Otherwise only the request's fields are refreshed and the same handlers are
            // reused.
            if (aggregator != null && limiter != null) {
                aggregator.setStats(clock);
                aggregator.setTrafficRecord(trafficRecord);
                aggregator.setRecords(container);
                aggregator.setRecord(stats);
            } else {
                aggregator = new StrategyRequest<>(stats, trafficRecord, container, clock);
                limiter = new CommonStrategyHandler(minBytes, maxBytes);
                DurationStrategyHandler durationStrategyHandler = new DurationStrategyHandler(timeWindow, timeOffset);
                limiter.setNext(durationStrategyHandler);
            }

            // True ends the current window. reset clears the request before nulling it, replaces
            // the stats object, and empties the list in place, because the list is final and
            // shared with the request.
            if (limiter.handle(aggregator)) {
                reset();
            }
        } catch (Throwable throwable) {
            Log.e("MTLiveSummaryTrafficTrace", throwable.getMessage());
        }
    }

    @SuppressLint("LongLogTag")
    private void reset() {
        try {
            clock = new TrafficWindowStats();
            aggregator.clear();
            limiter = null;
            aggregator = null;
            container.clear();
        } catch (Throwable throwable) {
            Log.e("MTLiveSummaryTrafficTrace", throwable.getMessage());
        }
    }

}
