/*
 * Adds an on/off gate, driven by a shared RecordingSwitch, to the categorized recorder, plus a
 * fourth list for "javaMethod" events. While the switch is off, addEvent drops events, and each
 * factory method returns one shared dump-phase event without recording it. Once the switch is on,
 * calls fall through to the parent, whose factory methods call back into this addEvent.
 */
package com.meituan.msc.util.perf;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class SwitchableEventRecorder extends CategorizedEventRecorder implements EventFactory, EventStore {

    /**
     * Phase "d" makes this a dump event, so its setters and putArg return without changing it.
     * Callers can therefore chain calls on it while recording is off.
     */
    private final TraceEvent disabledEvent = new TraceEvent("dump", "d");
    private final ThreadSafeEventList javaEvents = new ThreadSafeEventList();
    private final RecordingSwitch recordingSwitch;

    public SwitchableEventRecorder(RecordingSwitch recordingSwitch) {
        this.recordingSwitch = recordingSwitch;
    }

    @Override
    public void addEvent(TraceEvent traceEvent) {
        if (!recordingSwitch.isEnabled()) {
            return;
        }
        if ("javaMethod".equals(traceEvent.getCategory())) {
            javaEvents.addEvent(traceEvent);
        } else {
            super.addEvent(traceEvent);
        }
    }

    @Override
    public void clearEvents() {
        super.clearEvents();
        javaEvents.clearEvents();
    }

    @Override
    public List<TraceEvent> getEvents() {
        List<TraceEvent> events = new ArrayList<>();
        events.addAll(super.getEvents());
        // Java-method events come after the parent's other, js and cpp events.
        events.addAll(javaEvents.getEvents());
        return events;
    }

    @NonNull
    @Override
    public TraceEvent beginEvent(String eventName) {
        if (!recordingSwitch.isEnabled()) {
            return disabledEvent;
        }
        // addEvent checks the switch again. Because the switch can only turn on, an event that
        // passes this check is also recorded.
        return super.beginEvent(eventName);
    }

    @NonNull
    @Override
    public TraceEvent endEvent(String eventName) {
        if (!recordingSwitch.isEnabled()) {
            return disabledEvent;
        }
        return super.endEvent(eventName);
    }

    @NonNull
    @Override
    public TraceEvent completeEvent(String eventName, long startTime, long duration) {
        if (!recordingSwitch.isEnabled()) {
            return disabledEvent;
        }
        return super.completeEvent(eventName, startTime, duration);
    }

    @NonNull
    @Override
    public TraceEvent instantEvent(String eventName) {
        if (!recordingSwitch.isEnabled()) {
            return disabledEvent;
        }
        return super.instantEvent(eventName);
    }

    @NonNull
    @Override
    public TraceEvent instantEventAt(String eventName, long timeNanos) {
        if (!recordingSwitch.isEnabled()) {
            return disabledEvent;
        }
        return super.instantEventAt(eventName, timeNanos);
    }
}
