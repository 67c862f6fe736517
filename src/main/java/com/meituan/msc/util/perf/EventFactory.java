package com.meituan.msc.util.perf;

import android.support.annotation.NonNull;

/**
 * Creates trace events and keeps each one it creates.
 */
public interface EventFactory {

    @NonNull
    TraceEvent beginEvent(String eventName);

    @NonNull
    TraceEvent endEvent(String eventName);

    /**
     * An "X" event; startTime and duration in elapsed-realtime nanoseconds.
     */
    @NonNull
    TraceEvent completeEvent(String eventName, long startTime, long duration);

    @NonNull
    TraceEvent instantEvent(String eventName);

    @NonNull
    TraceEvent instantEventAt(String eventName, long timeNanos);
}
