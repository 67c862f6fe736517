/*
 * Holds one trace event: a name and phase code, process and thread ids, a monotonic timestamp in
 * nanoseconds and an epoch wall time in milliseconds. It also has a category string, a concurrent
 * attribute map and optional JSON args. Every constructor passes down to the six-argument one,
 * which fills in the current time, the calling thread's id and the thread name as the category.
 * Setters store values in attributes or args and return this for chaining, except on events whose
 * phase is "d", where they change nothing.
 */
package com.meituan.msc.util.perf;

import android.os.Process;
import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TraceEvent {
    public final String name;
    public final String phase;
    public final int processId;
    public final int threadId;
    public final long timestamp;
    public final long wallTime;
    /**
     * Defaults to the thread name. getCategory reads the "cat" attribute instead of this field.
     */
    public final String category;
    public final Map<String, Object> attributes;
    private final boolean isDump;

    private boolean finished = false;
    public String label;
    public JSONObject args;

    public TraceEvent(String name, String phase) {
        this(name, phase, elapsedNanos(), epochMillis());
    }

    public TraceEvent(String name, String phase, long epochMillis) {
        // The timestamp is rebuilt from the epoch time, so it has only millisecond resolution.
        this(name, phase, TimeConverter.toNanos(epochMillis), epochMillis);
    }

    public TraceEvent(String name, String phase, long timestamp, long wallTime) {
        this(name, phase, timestamp, wallTime, Process.myTid(), Thread.currentThread().getName());
    }

    public TraceEvent(String name, String phase, long timestamp, long wallTime, int threadId, String category) {
        this.attributes = new ConcurrentHashMap<>();
        this.name = name;
        this.phase = phase;
        this.processId = Process.myPid();
        this.threadId = threadId;
        this.timestamp = timestamp;
        this.wallTime = wallTime;
        this.category = category;
        // The check ignores case, so "D" also makes a dump event.
        this.isDump = "d".equalsIgnoreCase(this.phase);
    }


    public boolean isReport() {
        if (args == null) return false;
        return args.optBoolean("report", false);
    }

    public String getDomain() {
        if (args == null) return "";
        return args.optString("domain", "");
    }

    public TraceEvent setShouldReport(boolean shouldReport) {
        if (isDump) {
            return this;
        }
        attributes.put("shouldReport", shouldReport);
        return this;
    }

    public boolean getShouldReport() {
        Boolean shouldReport = (Boolean) attributes.get("shouldReport");
        return shouldReport != null && shouldReport;
    }

    public TraceEvent setEventId(int eventId) {
        if (isDump) {
            return this;
        }
        attributes.put("eventId", eventId);
        return this;
    }

    public Integer getEventId() {
        return (Integer) attributes.get("eventId");
    }

    public TraceEvent setCategory(String category) {
        if (isDump) {
            return this;
        }
        // ConcurrentHashMap rejects nulls, so a null category throws NullPointerException.
        attributes.put("cat", category);
        return this;
    }

    public String getCategory() {
        return (String) attributes.get("cat");
    }

    public TraceEvent setDuration(long duration) {
        if (isDump) {
            return this;
        }
        attributes.put("duration", duration);
        return this;
    }

    public long getDuration() {
        Long duration = (Long) attributes.get("duration");
        return duration != null ? duration : 0;
    }

    public long getDurationMillis() {
        // Integer division drops the remainder, so 2 500 000 ns gives 2.
        return getDuration() / 1_000_000;
    }

    public TraceEvent putArg(String key, Object arg) {
        if (isDump) {
            return this;
        }
        if (args == null) {
            args = new JSONObject();
        }
        if (arg instanceof String) {
            String argString = (String) arg;
            // A string longer than 1000 characters keeps only its first 1000.
            if (argString.length() > 1000) {
                arg = argString.substring(0, 1000);
            }
        }
        try {
            args.put(key, arg);
        } catch (JSONException ignore) {
        }
        return this;
    }


    public static long elapsedNanos() {
        return SystemClock.elapsedRealtimeNanos();
    }

    public static long epochMillis() {
        return System.currentTimeMillis();
    }
}
