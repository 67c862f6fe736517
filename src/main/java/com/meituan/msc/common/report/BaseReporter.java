/*
 * Abstract reporter that holds shared parameters and named phase timestamps, builds events that
 * take on those parameters, and limits non-repeatable events to one dispatch per name. Subclasses
 * supply single and batch dispatch, and each event is created with a reference back to this
 * reporter.
 */
package com.meituan.msc.common.report;

import com.meituan.msc.common.utils.KeyedMap;
import com.meituan.msc.dev.aop.ReportEventCheckAop;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 事件上报抽象基类。
 */
public abstract class BaseReporter {

    private final Map<String, Long> timings = new KeyedMap<>();
    private final Map<String, Object> params = new KeyedMap<>();

    /**
     * Names of non-repeatable events this instance has already dispatched. Nothing here clears the
     * set, so the limit lasts as long as the reporter.
     */
    private final Set<String> reportedNames = new HashSet<>();

    public BaseReporter putParam(String key, Object value) {
        // Null keys are dropped without error, while null values are still stored.
        if (key != null) {
            params.put(key, value);
        }
        return this;
    }

    public BaseReporter putParams(Map<String, Object> params) {
        this.params.putAll(params);
        return this;
    }

    public ReportEvent createEvent(String name) {
        return buildEvent(name, false);
    }

    public ReportEvent createUniqueEvent(String name) {
        return buildEvent(name, true);
    }

    protected ReportEvent buildEvent(String name, boolean isUnique) {
        // The new event passes through the check hook first and then receives the parameters this
        // reporter holds at build time.
        return ReportEventCheckAop.hookReturnEvent(new ReportEvent(this, isUnique, name)).putParams(params);
    }

    public void recordTime(String phase) {
        // Recording the same phase again overwrites its earlier timestamp.
        timings.put(phase, currentTime());
    }

    public void markTime(String phase) {
        recordTime(phase);
    }

    public Map<String, Long> getTimings() {
        // Callers get a read-only view, so timings can change only through recordTime or markTime.
        return Collections.unmodifiableMap(timings);
    }

    public Long getTime(String phase) {
        return timings.get(phase);
    }

    protected long currentTime() {
        return System.currentTimeMillis();
    }

    protected void reportEvent(ReportEvent event, boolean once) {
        // 不可重复上报的事件按名称只上报一次
        if (event.isRepeatable() || !reportedNames.contains(event.getName())) {
            dispatchEvent(event, once);
            // The name is added only after dispatch returns, so an event whose dispatch throws can
            // still be sent again.
            if (!event.isRepeatable()) {
                reportedNames.add(event.getName());
            }
        }
    }

    abstract protected void dispatchEvent(ReportEvent event, boolean once);

    public Map<String, Object> getParams() {
        return Collections.unmodifiableMap(params);
    }

    public void reportBatch(List<ReportEvent> events) {
        // Null or empty lists never reach dispatchBatch.
        if (events == null || events.isEmpty()) {
            return;
        }
        dispatchBatch(events, false);
    }

    public void reportBatchOnce(List<ReportEvent> events) {
        dispatchBatch(events, true);
    }

    abstract protected void dispatchBatch(List<ReportEvent> events, boolean once);
}
