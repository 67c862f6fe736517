/*
 * Records trace events and splits them into three thread-safe lists by their "cat" attribute:
 * "js", "cpp" and everything else. Each factory method builds a TraceEvent with a phase code,
 * gives some events an id, and passes it straight to addEvent, so creating an event also records
 * it. getEvents joins the lists in the order other, js, cpp, and does not sort them by time.
 */
package com.meituan.msc.util.perf;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class CategorizedEventRecorder implements EventFactory, EventStore {

    private final ThreadSafeEventList otherEvents = new ThreadSafeEventList();
    private final ThreadSafeEventList jsEvents = new ThreadSafeEventList();
    private EventStore cppEvents = new ThreadSafeEventList();

    @Override
    public void addEvent(TraceEvent traceEvent) {
        // Reads the "cat" attribute, not the category field. Events built by this class's factory
        // methods are added before any caller can call setCategory, so they end up in otherEvents.
        String category = traceEvent.getCategory();
        if ("js".equals(category)) {
            jsEvents.addEvent(traceEvent);
        } else if ("cpp".equals(category)) {
            cppEvents.addEvent(traceEvent);
        } else {
            otherEvents.addEvent(traceEvent);
        }
    }

    @Override
    public void clearEvents() {
        otherEvents.clearEvents();
        jsEvents.clearEvents();
        cppEvents.clearEvents();
    }

    @Override
    public List<TraceEvent> getEvents() {
        List<TraceEvent> events = new ArrayList<>();
        events.addAll(otherEvents.getEvents());
        events.addAll(jsEvents.getEvents());
        events.addAll(cppEvents.getEvents());
        return events;
    }

    @NonNull
    @Override
    public TraceEvent beginEvent(String eventName) {
        TraceEvent event = new TraceEvent(eventName, "B");
        addEvent(event);
        return event;
    }

    @NonNull
    @Override
    public TraceEvent endEvent(String eventName) {
        TraceEvent event = new TraceEvent(eventName, "E");
        addEvent(event);
        return event;
    }

    @NonNull
    @Override
    public TraceEvent completeEvent(String eventName, long startTime, long duration) {
        // startTime becomes the event timestamp and wallTime is the current epoch time. The id is
        // taken from the event's own hashCode.
        TraceEvent event = new TraceEvent(eventName, "X", startTime, TraceEvent.epochMillis());
        event.setDuration(duration);
        event.setEventId(event.hashCode());
        addEvent(event);
        return event;
    }

    @NonNull
    @Override
    public TraceEvent instantEvent(String eventName) {
        TraceEvent event = new TraceEvent(eventName, "i");
        event.setEventId(event.hashCode());
        addEvent(event);
        return event;
    }

    @NonNull
    @Override
    public TraceEvent instantEventAt(String eventName, long timeNanos) {
        // timeNanos goes to the constructor that takes epoch milliseconds. That constructor
        // converts it through TimeConverter into the timestamp and keeps the raw value as
        // wallTime.
        TraceEvent event = new TraceEvent(eventName, "i", timeNanos);
        event.setEventId(event.hashCode());
        addEvent(event);
        return event;
    }
}
