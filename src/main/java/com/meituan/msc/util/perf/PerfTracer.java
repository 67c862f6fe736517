/*
 * Static entry point for tracing that hands all work to TraceManager. beginTrace and endTrace
 * become TraceEvents recorded as Java-method records, span calls go through a TraceSpanFactory
 * over the offline recorder, and the read methods return the offline or online trace lists. A
 * second factory over the online recorder is reachable only through getPrimaryTracer. Clock reads
 * also go to TraceManager, and trimOnlineTrace clears the online recorder on a time limit while no
 * sampling is active.
 */
package com.meituan.msc.util.perf;

import android.support.annotation.NonNull;

import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.trace.api.TraceManager;
import com.sankuai.android.jarvis.Jarvis;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Tracer 的 Facade外观实例类，
 * 将 TraceSpanFactory 作为底层实现类
 */
public final class PerfTracer {
    private static final long baseOffset = System.nanoTime() - traceNanos();
    private static final TraceSpanFactory primaryTracer = new TraceSpanFactory(TraceManager.getOnlineRecorder());
    private static final TraceSpanFactory secondaryTracer = new TraceSpanFactory(TraceManager.getOfflineRecorder());
    private static final ExecutorService executor = Jarvis.newSingleThreadExecutor("msc-perf-recorder");


    public static ExecutorService getExecutor() {
        return executor;
    }

    public static void clearTrace() {
        TraceManager.startSampling();
    }

    public static TraceSpanFactory getPrimaryTracer() {
        return primaryTracer;
    }

    public static String joinName(String type, String sub) {
        return type + "." + sub;
    }

    public static void beginTrace(String name, String category, int id) {
        recordTrace(name, category, id, "B");
    }

    public static void endTrace(String name, String category, int id) {
        recordTrace(name, category, id, "E");
    }

    private static void recordTrace(String name, String category, int id, String phase) {
        if (id != 0) {
            name = name + "@" + Integer.toHexString(id);
        }
        // The category is carried only in the name; no "cat" attribute is set on the event.
        name = name + "." + category;

        TraceEvent traceEvent = new TraceEvent(name, phase);
        TraceManager.recordJavaMethod(traceEvent);
    }

    public static TraceSpan beginSpan(@NonNull String name) {
        return secondaryTracer.beginSpan(name);
    }

    public static TraceSpan endSpan(@NonNull String name) {
        return secondaryTracer.endSpan(name);
    }

    @NonNull
    public static TraceSpan completeSpan(@NonNull String name, long startTime, long duration) {
        return secondaryTracer.completeSpan(name, startTime, duration);
    }

    public static TraceSpan completeSpanSince(@NonNull String name, long startTime) {
        return secondaryTracer.completeSpanSince(name, startTime);
    }

    @NonNull
    public static TraceSpan instantSpanAt(@NonNull String name, long timeNanos) {
        return secondaryTracer.instantSpanAt(name, timeNanos);
    }

    @NonNull
    public static TraceSpan instantSpan(@NonNull String name) {
        return secondaryTracer.instantSpan(name);
    }

    public static void recordEvent(@NonNull TraceEvent event) {
        TraceManager.recordJsEvent(event);
    }

    public static long traceNanos() {
        return TraceManager.getCpuTime();
    }

    public static long traceMillis() {
        return TraceManager.getWallTime();
    }

    private static volatile long lastTrimTime = -1;

    public static List<TraceSpan> getSpans() {
        List<TraceEvent> events = getEvents();
        List<TraceSpan> spans = new ArrayList<>(events.size());
        // Each call builds new TraceSpan wrappers around the events returned by getEvents.
        for (TraceEvent e : events) {
            spans.add(new TraceSpan(e));
        }
        return spans;
    }

    public static List<TraceEvent> getEvents() {
        return TraceManager.getOfflineTraces();
    }

    public static List<TraceEvent> getOnlineEvents() {
        return TraceManager.getOnlineTraces();
    }

    public static void trimOnlineTrace() {
        if (!TraceManager.isSampling()) {
            long now = System.currentTimeMillis();
            // lastTrimTime starts at -1, so the first call made while not sampling passes this
            // check. After that, a clear happens at most once per 20 000 ms of wall-clock time.
            if (now - lastTrimTime > 20_000) {
                if (TraceManager.getOnlineRecorder() instanceof EventStore) {
                    ((EventStore) TraceManager.getOnlineRecorder()).clearEvents();
                    MSCLogger.log("Trimmed online trace");
                }
                // The time is updated even when the online recorder is not an EventStore, so a
                // skipped clear still starts a new 20-second wait.
                lastTrimTime = now;
            }
        }
    }
}
