/*
 * Chainable handle over one TraceEvent. Each call forwards to the event's setters, so on a dump
 * event they do nothing.
 */
package com.meituan.msc.util.perf;

import android.support.annotation.NonNull;

public class TraceSpan {

    @NonNull
    public final TraceEvent event;

    TraceSpan(@NonNull TraceEvent event) {
        this.event = event;
    }

    public TraceSpan setEventId(int eventId) {
        event.setEventId(eventId);
        return this;
    }

    public TraceSpan putArg(String key, Object value) {
        event.putArg(key, value);
        return this;
    }

    public TraceSpan addArg(String key, Object value) {
        return putArg(key, value);
    }

    /**
     * Closes the span: its duration runs from its start to now.
     */
    public TraceSpan end() {
        // The result makes sense only when the timestamp is in elapsed-realtime nanoseconds. It
        // overwrites any duration already set.
        event.setDuration(TraceEvent.elapsedNanos() - event.timestamp);
        return this;
    }

    public TraceSpan markForReport() {
        event.setShouldReport(true);
        return this;
    }
}
