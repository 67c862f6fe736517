/*
 * Deprecated recorder that keeps every event in one synchronized list and gives each instance a
 * random UUID trace id when it is built. The record methods build begin ("B"), end ("E") and
 * instant ("i") events stamped with the current time and thread. They can attach a map as JSON
 * args, then store the event through addEvent; the one-argument forms pass a null map. Only
 * recordBegin notifies TraceRecordCounter, so this class does not pair begin and end
 * notifications.
 */
package com.meituan.msc.util.perf;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.reporter.TraceRecordCounter;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

@Deprecated
public class PerfEventRecorder implements EventStore {
    private final ThreadSafeEventList events = new ThreadSafeEventList();
    private final boolean enabled;
    private String traceId;
    private final boolean debugMode;


    public PerfEventRecorder(boolean enabled, boolean debugMode) {
        this.enabled = enabled;
        // Each instance gets a new id, and nothing in this class changes it afterwards.
        this.traceId = UUID.randomUUID().toString();
        this.debugMode = debugMode;
    }

    public PerfEventRecorder() {
        this(true, false);
    }

    public String getTraceId() {
        return traceId;
    }

    @Override
    public void addEvent(TraceEvent event) {
        events.addEvent(event);
    }

    @Override
    public void clearEvents() {
        MSCLogger.d("PerfTrace", "clearEvents");
        events.clearEvents();
    }

    @Override
    public List<TraceEvent> getEvents() {
        return events.getEvents();
    }

    public void recordBegin(@NonNull String traceName) {
        recordBegin(traceName, null);
    }

    public void recordEnd(@NonNull String traceName) {
        recordEnd(traceName, null);
    }

    /**
     * TraceRecordCounter is notified before the event is built, so the notification happens even when
     * extraMap is null.
     */
    public void recordBegin(@NonNull String traceName, @Nullable ConcurrentHashMap<String, Object> extraMap) {
        TraceRecordCounter.onRecordBegin();
        TraceEvent traceEvent = new TraceEvent(traceName, "B");
        if (extraMap != null) {
            // The JSONObject is built from the map's entries as they are now, so later changes to
            // the map do not reach the event. Any args already on the event are replaced.
            traceEvent.args = new JSONObject(extraMap);
        }
        addEvent(traceEvent);
    }

    public void recordEnd(@NonNull String traceName, @Nullable ConcurrentHashMap<String, Object> extraMap) {
        TraceEvent traceEvent = new TraceEvent(traceName, "E");

        if (extraMap != null) {
            traceEvent.args = new JSONObject(extraMap);
        }
        addEvent(traceEvent);
    }

    public void recordInstant(@NonNull String traceName) {
        recordInstant(traceName, null);
    }

    public void recordInstant(@NonNull String traceName, @Nullable Map<String, Object> extraMap) {
        TraceEvent traceEvent = new TraceEvent(traceName, "i");
        if (extraMap != null) {
            traceEvent.args = new JSONObject(extraMap);
        }
        addEvent(traceEvent);
    }

}
