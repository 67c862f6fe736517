/*
 * Builds events that start with one engine's common tags, keeps named timestamps for later lookup,
 * and turns JSON metrics from the mini-program into events. report reads the metric's key, value
 * and tags and sends one event; reportByType adds a type field and then goes through report.
 */
package com.meituan.msc.modules.reporter;

import android.support.annotation.Nullable;

import com.meituan.msc.common.report.ReportEvent;
import com.meituan.msc.config.MSCRenderReportsConfig;
import com.meituan.msc.modules.engine.MSCEngine;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

/**
 * A reporter whose events carry the common tags of an engine; it also sends the metrics the
 * mini-program's JS reports ({"key", "value", "tags"}).
 */
public class EventReporter extends MSCReporter {

    private final ReportCommonParams commonParams;
    /**
     * Key to time in ms; marking the same key again overwrites the earlier time.
     */
    private final Map<String, Long> marks = new ConcurrentHashMap<>();

    public EventReporter(ReportCommonParams commonParams) {
        this.commonParams = commonParams;
        // A null params object leaves the reporter with no common tags of its own.
        if (commonParams != null) {
            putParams(commonParams.toMap());
        }
    }

    public ReportCommonParams getCommonParams() {
        return commonParams;
    }

    /**
     * A new event of this reporter, as createEvent.
     */
    public ReportEvent newEvent(String name) {
        return createEvent(name);
    }


    /**
     * Whether the native render messages are reported, as the msc_render_reports config samples
     * them.
     */
    public ReportConfig getReportConfig() {
        // Every instance returns the same config object.
        return NATIVE_MESSAGE_CONFIG;
    }

    private static final ReportConfig NATIVE_MESSAGE_CONFIG = new ReportConfig("msc.render.native.uicmd.message.count");

    public static class ReportConfig {
        private final String metricName;

        ReportConfig(String metricName) {
            this.metricName = metricName;
        }

        public boolean isEnabled() {
            // Checked on every call, so the result follows the config as it is at that moment.
            return MSCRenderReportsConfig.isEnabled(metricName);
        }
    }

    public void markTime(String key, long time) {
        marks.put(key, time);
    }

    /**
     * Marks the time a stage of the launch was reached.
     */
    public void markStage(String stage) {
        markTime(stage, System.currentTimeMillis());
    }

    @Nullable
    public Long getMarkedTime(String key) {
        return marks.get(key);
    }

    public void report(JSONObject data, @Nullable MSCEngine engine) {
        if (data == null) {
            return;
        }
        // Falls back to "name": {"name":"fcp","value":120} gives an event "fcp" with value 120.
        // With neither field the key is empty, and the metric is logged and dropped.
        String key = data.optString("key", data.optString("name"));
        if (key.isEmpty()) {
            MSCLogger.w("EventReporter", "metric without key", data);
            return;
        }
        // optDouble returns 1 when "value" is missing or not numeric, so a bare {"key":"x"} counts
        // as one.
        ReportEvent event = createEvent(key).value(data.optDouble("value", 1));
        JSONObject tags = data.optJSONObject("tags");
        if (tags != null) {
            Iterator<String> names = tags.keys();
            while (names.hasNext()) {
                String name = names.next();
                event.tag(name, tags.opt(name));
            }
        }
        // Every other top-level field also becomes a tag, applied after the entries of "tags".
        Iterator<String> names = data.keys();
        while (names.hasNext()) {
            String name = names.next();
            if (!"key".equals(name) && !"name".equals(name) && !"value".equals(name) && !"tags".equals(name)) {
                event.tag(name, data.opt(name));
            }
        }
        event.send();
    }

    /**
     * Like report, with the event's type as a tag.
     */
    public void reportByType(JSONObject data, String type) {
        if (data == null) {
            return;
        }
        try {
            // A "type" already in the data is kept. The caller's object is changed in place, and
            // the metric is reported with no engine.
            if (type != null && !data.has("type")) {
                data.put("type", type);
            }
        } catch (org.json.JSONException e) {
            MSCLogger.e("EventReporter", e, "reportByType");
        }
        report(data, null);
    }
}
