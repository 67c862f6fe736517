/*
 * Synchronized event list: every access holds one lock, and reads return a shallow copy, so
 * callers can iterate while other threads keep adding.
 */
package com.meituan.msc.util.perf;

import java.util.ArrayList;
import java.util.List;

public class ThreadSafeEventList implements EventStore {
    private final Object lock = new Object();
    private final ArrayList<TraceEvent> events = new ArrayList<>(500);

    @Override
    public void addEvent(TraceEvent event) {
        synchronized (lock) {
            events.add(event);
        }
    }

    @Override
    public void clearEvents() {
        synchronized (lock) {
            events.clear();
        }
    }

    @Override
    public List<TraceEvent> getEvents() {
        synchronized (lock) {
            // The copy shares the TraceEvent objects themselves.
            return (ArrayList<TraceEvent>) events.clone();
        }
    }
}
