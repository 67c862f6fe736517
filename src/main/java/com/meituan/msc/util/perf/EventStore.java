/*
 * The interface defines storage for trace events and also a static writer that turns a list of
 * them into one JSON trace file. writeTraceFile builds every entry in memory before it opens the
 * file, so a JSON error leaves no file written.
 */
package com.meituan.msc.util.perf;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.List;

/**
 * Holds recorded trace events.
 */
public interface EventStore {

    void addEvent(TraceEvent event);

    void clearEvents();

    List<TraceEvent> getEvents();

    /**
     * Writes the events as a JSON trace ({"traceEvents":[...]}, times in microseconds) that
     * Perfetto and chrome://tracing open.
     */
    static void writeTraceFile(File file, List<TraceEvent> events) {
        JSONArray traceEvents = new JSONArray();
        try {
            for (TraceEvent event : events) {
                JSONObject item = new JSONObject();
                item.put("name", event.label != null ? event.name + " " + event.label : event.name);
                item.put("ph", event.phase);
                item.put("pid", event.processId);
                item.put("tid", event.threadId);
                // Nanosecond timestamps become microseconds by integer division. For example,
                // 1,234,567 ns is written as 1234.
                item.put("ts", event.timestamp / 1000L);
                // The category getter wins over the category field when it returns a value.
                item.put("cat", event.getCategory() != null ? event.getCategory() : event.category);
                // Only complete (X) events carry a duration, also cut down to microseconds.
                if ("X".equals(event.phase)) {
                    item.put("dur", event.getDuration() / 1000L);
                }
                if (event.getEventId() != null) {
                    item.put("id", event.getEventId());
                }
                if (event.args != null) {
                    item.put("args", event.args);
                }
                traceEvents.put(item);
            }
            JSONObject root = new JSONObject();
            root.put("traceEvents", traceEvents);
            File parent = file.getParentFile();
            // The result of mkdirs is not checked; if the directory is still missing, opening the
            // file fails with an IOException.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), "UTF-8")) {
                writer.write(root.toString());
            }
        } catch (JSONException | IOException e) {
            // Both JSON and IO failures come out as one unchecked exception naming the file.
            throw new IllegalStateException("cannot write trace file " + file, e);
        }
    }
}
