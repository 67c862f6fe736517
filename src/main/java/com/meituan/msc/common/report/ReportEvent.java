package com.meituan.msc.common.report;

import com.meituan.msc.dev.aop.ReportEventCheckAop;

import java.util.Collections;
import java.util.Map;

import com.meituan.msc.common.utils.KeyedMap;

/**
 * One metric: a name, a value and its tags. Built by a reporter, which sends it on send(); a
 * unique event goes out at most once per name and reporter.
 */
public class ReportEvent {

    private final BaseReporter reporter;
    private final boolean isUnique;
    private final String name;
    private final Map<String, Object> params = new KeyedMap<>();
    private double value = 1;
    private boolean delayed;

    public ReportEvent(BaseReporter reporter, boolean isUnique, String name) {
        this.reporter = reporter;
        this.isUnique = isUnique;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getEventName() {
        return name;
    }

    public boolean isRepeatable() {
        return !isUnique;
    }

    public double getValue() {
        return value;
    }

    /**
     * A delayed event goes out with the next batch instead of at once.
     */
    public boolean isDelayed() {
        return delayed;
    }

    public Map<String, Object> getParams() {
        return Collections.unmodifiableMap(params);
    }

    /**
     * Null keys and null values are dropped (the tags are kept in a concurrent map).
     */
    public ReportEvent putParam(String key, Object value) {
        if (key != null && value != null) {
            params.put(key, value);
        }
        return this;
    }

    public ReportEvent putParams(Map<String, ?> values) {
        if (values != null) {
            for (Map.Entry<String, ?> entry : values.entrySet()) {
                putParam(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public ReportEvent tag(String key, Object value) {
        return putParam(key, value);
    }

    public ReportEvent addTag(String key, Object value) {
        return putParam(key, value);
    }

    public ReportEvent addAttribute(String key, Object value) {
        return putParam(key, value);
    }

    public ReportEvent put(String key, Object value) {
        return putParam(key, value);
    }

    public ReportEvent tags(Map<String, ?> values) {
        return putParams(values);
    }

    public ReportEvent addTags(Map<String, ?> values) {
        return putParams(values);
    }

    public ReportEvent addAttributes(Map<String, ?> values) {
        return putParams(values);
    }

    public ReportEvent addParams(Map<String, ?> values) {
        return putParams(values);
    }

    public ReportEvent value(double value) {
        this.value = value;
        return this;
    }

    public ReportEvent setValue(double value) {
        return value(value);
    }

    /**
     * The value is a duration already measured (ms).
     */
    public ReportEvent duration(long duration) {
        return value(duration);
    }

    /**
     * The value becomes the milliseconds since startTime (System.currentTimeMillis).
     */
    public ReportEvent startTime(long startTime) {
        return value(System.currentTimeMillis() - startTime);
    }

    public void send() {
        ReportEventCheckAop.hookReport(this);
        reporter.reportEvent(this, false);
    }

    public void report() {
        send();
    }

    public void commit() {
        send();
    }

    /**
     * Goes out at once, never with a later batch.
     */
    public void sendImmediately() {
        delayed = false;
        send();
    }

    public void sendDelay() {
        delayed = true;
        send();
    }
}
