/*
 * Turns each EventFactory result into a new TraceSpan. The factory builds the event, and this
 * class only wraps it.
 */
package com.meituan.msc.util.perf;

import android.support.annotation.NonNull;

public class TraceSpanFactory {
    private final EventFactory factory;

    public TraceSpanFactory(EventFactory factory) {
        this.factory = factory;
    }

    @NonNull
    private TraceSpan wrap(@NonNull TraceEvent event) {
        return new TraceSpan(event);
    }

    public TraceSpan beginSpan(@NonNull String name) {
        return wrap(factory.beginEvent(name));
    }

    public TraceSpan completeSpanSince(@NonNull String name, long startTime) {
        // The duration is now minus startTime, in elapsed nanoseconds: a startTime of 1 000 000
        // 000 with now at 1 250 000 000 gives 250 000 000.
        return completeSpan(name, startTime, TraceEvent.elapsedNanos() - startTime);
    }

    @NonNull
    public TraceSpan completeSpan(@NonNull String name, long startTime, long duration) {
        return wrap(factory.completeEvent(name, startTime, duration));
    }

    public TraceSpan endSpan(@NonNull String name) {
        return wrap(factory.endEvent(name));
    }

    @NonNull
    public TraceSpan instantSpanAt(@NonNull String name, long timeNanos) {
        return wrap(factory.instantEventAt(name, timeNanos));
    }

    @NonNull
    public TraceSpan instantSpan(@NonNull String name) {
        return wrap(factory.instantEvent(name));
    }
}
