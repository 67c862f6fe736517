/*
 * Tracks one IDE debugging session and reports on it. Each report method sends a metric through
 * the inherited record or track builders. The start, connect, crash, background and foreground
 * steps also append a timestamped event to an in-memory list, which is written to host preferences
 * after every append. The constructor builds the common tag map, then classifies whatever list an
 * earlier instance left stored, and only then starts a fresh list. Start failure, stop and connect
 * interrupt send their metric and clear both the list and the stored copy, so a stored list found
 * at construction means the session ended without any of them.
 */
package com.meituan.msc.dev.devtools.debugger.reporter;

import android.content.Context;
import android.os.SystemClock;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.meituan.msc.common.utils.ContextPrefs;
import com.meituan.msc.dev.devtools.debugger.support.GsonHolder;
import com.meituan.msc.dev.devtools.debugger.support.MscIdeTags;
import com.meituan.msc.dev.devtools.debugger.support.VersionUtils;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.reporter.ReportCommonParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomDebuggerReporter extends DebugEventReporter {

    /**
     * One persisted step: the metric name and the wall-clock milliseconds at which addEvent stored
     * it. SerializedName fixes the JSON keys, so stored lists stay readable by later instances.
     */
    @Keep
    private static class Event {
        @SerializedName("name")
        public final String name;
        @SerializedName("time")
        public final long time;

        public Event(String name, long time) {
            this.name = name;
            this.time = time;
        }
    }

    /**
     * The JSON document stored under the preferences key: the session's trace id, the common tag
     * map captured at construction, and the event list. A later reporter reuses params as the tags
     * when it reports this session's ending.
     */
    @Keep
    private static class DebugEvents {
        @SerializedName("debugTraceId")
        public final String debugTraceId;
        @SerializedName("params")
        public Map<String, Object> params;
        @SerializedName("events")
        public ArrayList<Event> events;

        public DebugEvents(String debugTraceId, Map<String, Object> params) {
            this.debugTraceId = debugTraceId;
            this.params = params;
            this.events = new ArrayList<>();
        }
    }

    /**
     * Null after any terminal report; addEvent then returns early, so events arriving after stop
     * or failure are neither kept nor persisted.
     */
    private DebugEvents debugEvents;

    /**
     * Set by reportStart from the monotonic clock; -1 means reportStart has not run, and
     * reportStartDuration then sends nothing.
     */
    private long startTime = -1;

    private final String traceId;
    private final String ideVersion;

    /**
     * Guards debugEvents and its stored copy, which addEvent, clearEvents and
     * reportConnectInterrupt touch from possibly different threads.
     */
    private final Object lock = new Object();

    /**
     * Orders events by ascending time, so after sorting the last element is the newest. Example:
     * times 1000 and 900 become [900, 1000]. Collections.sort is stable, so equal times keep their
     * insertion order.
     */
    private static final Comparator<Event> eventComparator = new Comparator<Event>() {
        @Override
        public int compare(Event event, Event event1) {
            return Long.compare(event.time, event1.time);
        }
    };

    public CustomDebuggerReporter(
            MSCEngine engine,
            String mode,
            String ideVersion,
            String debugType,
            String traceId,
            String debugSessionId
    ) {
        this.traceId = traceId;
        this.ideVersion = ideVersion;
        // The engine's base tags are extended with session fields and passed to addCommonParams;
        // the fresh DebugEvents below reads them back through getCommonParams so the stored
        // snapshot carries the same tags.
        Map<String, Object> mscLogBaseParams =
                ReportCommonParams.from(engine)
                        .toMap();
        mscLogBaseParams.put("debugSdkVersion", "10.5");
        mscLogBaseParams.put("debugTraceId", traceId);
        mscLogBaseParams.put("runMode", mode);
        mscLogBaseParams.put("connectType", "pike");
        mscLogBaseParams.put("ideVersion", ideVersion);
        mscLogBaseParams.put("debugType", debugType);
        mscLogBaseParams.put("debugSessionId", debugSessionId);
        mscLogBaseParams.put("debugRunType", getDebugRunType());
        mscLogBaseParams.put("idePkgType", getIdePkgType(ideVersion));
        addCommonParams(mscLogBaseParams);

        // Runs before this session's first addEvent overwrites the shared preferences key, so the
        // previous session's stored list is classified and reported first.
        reportLastDebugEvents(MSCEnvHelper.getContext());
        debugEvents = new DebugEvents(traceId, getCommonParams());
        MSCLogger.info(MscIdeTags.buildKey("CustomDebuggerReporter"), "CustomDebuggerReporter CREATE:" + debugSessionId);
    }

    public void reportStart() {
        // Uses elapsedRealtime rather than wall-clock time, so the start-to-connect duration is
        // unaffected by clock changes.
        startTime = SystemClock.elapsedRealtime();

        MSCLogger.info(MscIdeTags.buildKey("CustomDebuggerReporter"), "reportDebugStartEvent->" + traceId);
        record("msc.ide.debug.start.event")
                .value(1.0)
                .send();

        addEvent("msc.ide.debug.start.event");
    }

    public void reportStartFailed(int errCode, String errMsg) {
        MSCLogger.info(MscIdeTags.buildKey("CustomDebuggerReporter"), "reportDebugStartFailed->errCode" + errCode + ",errorMessage:" + errMsg + ",traceId:" + traceId);
        record("msc.ide.debug.start.failed")
                .tag("errorCode", errCode)
                .tag("errorMessage", errMsg)
                .value(1.0)
                .send();

        // Clearing also removes the stored list, so the next construction finds nothing to report
        // for this session.
        clearEvents();
    }

    public void reportConnected() {
        MSCLogger.info(MscIdeTags.buildKey("CustomDebuggerReporter"), "reportDebugConnectedEvent->" + traceId);
        record("msc.ide.debug.connected.event")
                .value(1.0)
                .send();

        // Sent before the connected event is added. The value is milliseconds since reportStart;
        // for example, a start at 5000 and a connect at 7300 give 2300.
        reportStartDuration();
        addEvent("msc.ide.debug.connected.event");
    }

    public void reportStop(String reason) {
        MSCLogger.info(MscIdeTags.buildKey("CustomDebuggerReporter"), "reportDebugStopEvent->" + reason + ",traceId:" + traceId);
        record("msc.ide.debug.stop.event")
                .tag("reason", reason)
                .value(1.0)
                .send();

        clearEvents();
    }

    /**
     * Picks the interrupt reason from the newest stored events. A newest background event gives
     * -2005 "background". A foreground event added less than 5000 ms ago, directly after a
     * background one, gives -2005 "background->foreground". Otherwise the caller's code and
     * message are used. Every path sends one interrupt metric and clears the events.
     */
    public void reportConnectInterrupt(int errCode, String errMsg) {
        synchronized (lock) {
        if (debugEvents != null && debugEvents.events != null && debugEvents.events.size() > 0) {
            List<Event> events = debugEvents.events;
            // Sorts the live list in place, so index size-1 is the newest event and size-2 the one
            // before it.
            Collections.sort(events, eventComparator);
            Event event = events.get(events.size() - 1);
            if ("msc.ide.debug.enter.background".equals(event.name)) {
                MSCLogger.info(MscIdeTags.buildKey("CustomDebuggerReporter"), "reportDebugConnectInterruptEvent->errorCode:" + -2005 + ",errorMessage:background ,traceId:" + traceId);
                record("msc.ide.debug.connect.interrupt.event")
                        .tag("errorCode", -2005)
                        .tag("errorMessage", "background")
                        .value(1.0)
                        .send();

                clearEvents();
                return;
            } else if ("msc.ide.debug.enter.foreground".equals(event.name) && events.size() >= 2) {
                Event prevEvent = events.get(events.size() - 2);
                long now = System.currentTimeMillis();
                // Example: foreground stored at 10000 ms after a background event, interrupt at
                // 13000: 3000 < 5000, so it is reported as background->foreground. At 16000 the
                // gap is 6000 and the caller's code is used instead.
                if ("msc.ide.debug.enter.background".equals(prevEvent.name) && now - event.time < 5000) {
                    MSCLogger.info(MscIdeTags.buildKey("CustomDebuggerReporter"), "reportDebugConnectInterruptEvent->errorCode:" + -2005 + ",errorMessage:background->foreground ,traceId:" + traceId);
                    record("msc.ide.debug.connect.interrupt.event")
                            .tag("errorCode", -2005)
                            .tag("errorMessage", "background->foreground")
                            .value(1.0)
                            .send();

                    clearEvents();
                    return;
                }
            }
        }
        }
        // Reached when there are no events, or when the newest event is neither background nor a
        // recent foreground following background; this part runs outside the lock.
        MSCLogger.info(MscIdeTags.buildKey("CustomDebuggerReporter"), "reportDebugConnectInterruptEvent->" + "errorCode:" + errCode + ",errorMessage:" + errMsg + ",traceId:" + traceId);
        record("msc.ide.debug.connect.interrupt.event")
                .tag("errorCode", errCode)
                .tag("errorMessage", errMsg)
                .value(1.0)
                .send();

        clearEvents();
    }

    private void reportStartDuration() {
        // A non-positive startTime means no start was recorded, so no duration is sent.
        if (startTime <= 0) return;

        long endTime = SystemClock.elapsedRealtime();
        long duration = endTime - startTime;

        MSCLogger.info(MscIdeTags.buildKey("CustomDebuggerReporter"), "reportDebugStartDuration->duration:" + duration
                + ",start:" + startTime
                + ",end:" + endTime
                + ",traceId" + traceId);
        record("msc.ide.debug.start.duration")
                .value((double) (endTime - startTime))
                .send();
    }

    /**
     * Sends no metric now; the crash event is persisted, and the next construction reports it
     * through reportLastCrash.
     */
    public void reportCrash() {
        MSCLogger.info(MscIdeTags.buildKey("CustomDebuggerReporter"), "reportDebugCrash->" + traceId);
        addEvent("msc.ide.debug.crash");
    }

    public void reportEnterBackground() {
        MSCLogger.info(MscIdeTags.buildKey("CustomDebuggerReporter"), "reportDebugEnterBackground->" + traceId);
        track("msc.ide.debug.enter.background")
                .value(1.0)
                .send();

        addEvent("msc.ide.debug.enter.background");
    }

    public void reportEnterForeground() {
        MSCLogger.info(MscIdeTags.buildKey("CustomDebuggerReporter"), "reportDebugEnterForeground:" + traceId);
        track("msc.ide.debug.enter.foreground")
                .value(1.0)
                .send();

        addEvent("msc.ide.debug.enter.foreground");
    }

    /**
     * The tunnel, reload and offline methods only send a metric and leave the event list
     * untouched.
     */
    public void reportTunnelReady() {
        MSCLogger.info(MscIdeTags.buildKey("CustomDebuggerReporter"), "reportDebugTunnelReady:" + traceId);
        track("msc.ide.debug.pike.tunnel.ready")
                .value(1.0)
                .send();
    }

    public void reportTunnelClosed() {
        MSCLogger.info(MscIdeTags.buildKey("CustomDebuggerReporter"), "reportDebugTunnelClosed:" + traceId);
        track("msc.ide.debug.pike.tunnel.closed")
                .value(1.0)
                .send();
    }

    public void reportReload(String from) {
        MSCLogger.info(MscIdeTags.buildKey("CustomDebuggerReporter"), "reportDebugReloadEvent->path:" + from + ",traceId:" + traceId);
        track("msc.ide.debug.reload.event")
                .tag("path", from)
                .value(1.0)
                .send();
    }

    public void reportReloadSuccess() {
        // Reload metrics are sent only when the parsed IDE version code is at least 11100; a code
        // of 11000, for instance, logs a warning and returns.
        long ideVersionCode = VersionUtils.parseVersionCode(ideVersion);
        if (ideVersionCode < 11100L) {
            MSCLogger.warn(MscIdeTags.buildTag("CustomDebuggerReporter"), "reportDebugReloadSuccess->ideVersion < " + ideVersionCode);
            return;
        }

        MSCLogger.info(MscIdeTags.buildKey("CustomDebuggerReporter"),"reportDebugReloadSuccess->traceId:" + traceId);
        track("msc.ide.debug.reload.count")
                .value(1.0)
                .send();
    }

    public void reportReloadDuration(long duration) {
        long ideVersionCode = VersionUtils.parseVersionCode(ideVersion);
        if (ideVersionCode < 11100L) {
            MSCLogger.warn(MscIdeTags.buildTag("CustomDebuggerReporter"), "reportDebugReloadDuration->ideVersion < " + ideVersionCode);
            return;
        }

        MSCLogger.info(MscIdeTags.buildKey("CustomDebuggerReporter"),"reportDebugReloadDuration->duration:" + duration + ",traceId:" + traceId);
        track("msc.ide.debug.reload.duration")
                .value((double) duration)
                .send();
    }

    public void reportIdeOffline() {
        MSCLogger.info(MscIdeTags.buildKey("CustomDebuggerReporter"), "reportDebugIDEOffline->" + traceId);
        track("msc.ide.debug.ide.offline")
                .value(1.0)
                .send();
    }

    /**
     * Appends under the lock and rewrites the stored copy with the whole list, so the stored JSON
     * grows with each event until a terminal report clears it.
     */
    private void addEvent(String eventName) {
        synchronized (lock) {
            if (debugEvents == null) {
                return;
            }

            // Replaces a null list so the append below cannot throw.
            if (debugEvents.events == null) debugEvents.events = new ArrayList<>();
            MSCLogger.debug(MscIdeTags.buildKey("CustomDebuggerReporter"), "addEvent->" + eventName);
            debugEvents.events.add(new Event(eventName, System.currentTimeMillis()));

        Context hostContext = MSCEnvHelper.getContext();
        if (hostContext != null) {
            // The list is written after every event so it survives a crash or process kill. The
            // next constructor call reads it back through reportLastDebugEvents. Serialization
            // happens inside the lock.
            ContextPrefs.of(hostContext).setString("msc.ide.connection.event.list", GsonHolder.getGson().toJson(debugEvents));
        }
        }
    }

    /**
     * Drops the in-memory record and the stored copy in one locked step, so a concurrent addEvent
     * cannot write a fresh copy between the two.
     */
    private void clearEvents() {
        synchronized (lock) {
            debugEvents = null;

        Context hostContext = MSCEnvHelper.getContext();
        if (hostContext != null) {
            ContextPrefs.of(hostContext).remove("msc.ide.connection.event.list");
        }
        }
    }

    // Reports how the previous debug session ended, based on the events persisted by addEvent.
    public static void reportLastDebugEvents(Context hostContext) {
        // Classifies how the stored session ended. A crash event comes first: the code sends a
        // -2003 "crash" interrupt, then a crash metric with the earliest crash time. Otherwise a
        // newest background event gives a -2005 interrupt. Anything else is sent as an assert
        // error. The crash and background branches remove the key themselves; the assert path and
        // parse failures reach the removal at the end.
        if (hostContext == null) {
            return;
        }

        String debugEventsStr = ContextPrefs.of(hostContext).getString("msc.ide.connection.event.list", "");
        MSCLogger.debug(MscIdeTags.buildKey("CustomDebuggerReporter"), "reportLastDebugEvents->" + debugEventsStr);
        if (TextUtils.isEmpty(debugEventsStr)) {
            return;
        }
        try {
            DebugEvents lastDebugEvents = GsonHolder.getGson().fromJson(debugEventsStr, DebugEvents.class);
            if (lastDebugEvents == null || TextUtils.isEmpty(lastDebugEvents.debugTraceId) || lastDebugEvents.events == null) {
                return;
            }
            String lastDebugTraceId = lastDebugEvents.debugTraceId;
            Map<String, Object> params = lastDebugEvents.params;
            List<Event> events = lastDebugEvents.events;
            // Sorting makes the first crash found the earliest one and the last element the newest
            // event.
            Collections.sort(events, eventComparator);
            boolean hasCrash = false;
            long crashTime = -1;
            // Only the earliest crash is used; crashes at 200 and 500 give crashTime 200.
            for (Event event : events) {
                if ("msc.ide.debug.crash".equals(event.name)) {
                    hasCrash = true;
                    crashTime = event.time;
                    break;
                }
            }

            if (hasCrash) {
                ContextPrefs.of(hostContext).remove("msc.ide.connection.event.list");
                reportLastInterrupt(lastDebugTraceId, -2003, "crash", params);
                reportLastCrash(lastDebugTraceId, crashTime, params);
                return;
            } else if (events.size() > 0) {
                Event lastEvent = events.get(events.size() - 1);
                if ("msc.ide.debug.enter.background".equals(lastEvent.name)) {
                    ContextPrefs.of(hostContext).remove("msc.ide.connection.event.list");
                    reportLastInterrupt(lastDebugTraceId, -2005, "background", params);
                    return;
                }
            }
            // Reached, for example, when the stored events are [start, connected] with no terminal
            // report: the session ended without a crash and not in background, so the full list is
            // sent for inspection.
            reportAssertError(lastDebugEvents);
        } catch (Exception e) {
            // Parse or reporting exceptions are printed and swallowed, so the constructor still
            // finishes and the stored key is still removed below.
            e.printStackTrace();
        }

        ContextPrefs.of(hostContext).remove("msc.ide.connection.event.list");
    }

    /**
     * Uses a plain DebugEventReporter because the tags come from the stored session, not this
     * instance. With a null map, only the trace id is tagged. A stored map is changed in place, so
     * on the crash path reportLastCrash receives the same map, and its metric carries errorCode
     * -2003 and "crash" as well.
     */
    private static void reportLastInterrupt(String lastDebugTraceId, int errorCode, String errorMessage, Map<String, Object> params) {
        MSCLogger.debug(MscIdeTags.buildKey("CustomDebuggerReporter"), "reportLastInterrupt->lastDebugTraceId:" + lastDebugTraceId + ",errorCode:" + errorCode + ",errorMessage:" + errorMessage);
        DebugEventReporter debugEventReporter = new DebugEventReporter();
        if (params == null) {
            params = new HashMap<>();
            params.put("debugTraceId", lastDebugTraceId);
        }
        params.put("errorCode", errorCode);
        params.put("errorMessage", errorMessage);
        debugEventReporter.record("msc.ide.debug.connect.interrupt.event")
                .tags(params)
                .value(1.0)
                .send();
    }

    /**
     * Tags the stored event list as one JSON string, plus assertType "unknown_interrupt", falling
     * back to a trace-id-only map when no params were stored.
     */
    private static void reportAssertError(DebugEvents lastDebugEvents) {
        if (lastDebugEvents == null ||  TextUtils.isEmpty(lastDebugEvents.debugTraceId)) {
            return;
        }

        String traceId = lastDebugEvents.debugTraceId;
        Map<String, Object> params = lastDebugEvents.params;
        ArrayList<Event> events = lastDebugEvents.events;

        DebugEventReporter debugEventReporter = new DebugEventReporter();
        if (params == null) {
            params = new HashMap<>();
            params.put("debugTraceId", traceId);
        }
        params.put("events", GsonHolder.getGson().toJson(events));
        params.put("assertType", "unknown_interrupt");

        debugEventReporter.record("msc.ide.debug.assert.error")
                .tags(params)
                .value(1.0)
                .send();
    }

    private static void reportLastCrash(String lastDebugTraceId, long crashTime, Map<String, Object> params) {
        // Skips when no positive crash time was found or the trace id is empty.
        if (crashTime <= 0 || TextUtils.isEmpty(lastDebugTraceId)) {
            return;
        }

        MSCLogger.info(MscIdeTags.buildKey("CustomDebuggerReporter"), "reportLastCrash->traceId:" + lastDebugTraceId + ",crashTime:" + crashTime);
        DebugEventReporter debugEventReporter = new DebugEventReporter();

        if (params == null) {
            params = new HashMap<>();
            params.put("debugTraceId", lastDebugTraceId);
        }
        params.put("crashTime", crashTime);
        debugEventReporter.record("msc.ide.debug.crash")
                .tags(params)
                .value(1.0)
                .send();
    }

    /**
     * Returns "DEBUG" when the fixed SDK version string contains "SNAPSHOT" or the host package
     * equals the sample package name, else "TEST"; a null context counts as not the sample.
     */
    private String getDebugRunType() {
        boolean isSnapshot = "1.60.403".contains("SNAPSHOT");
        Context hostContext = MSCEnvHelper.getContext();
        boolean isSample = hostContext != null && hostContext.getPackageName().equals("com.meituan.android.msc.sample");
        return isSnapshot || isSample ? "DEBUG" : "TEST";
    }

    /**
     * A version containing "beta" gives "BETA"; a null, empty or other version gives "RELEASE".
     */
    private String getIdePkgType(String ideVersion) {
        return !TextUtils.isEmpty(ideVersion) && ideVersion.contains("beta") ? "BETA" : "RELEASE";
    }
}
