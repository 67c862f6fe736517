/*
 * At dispatch, the reporter's common tags are merged with each event's own tags. The event then
 * goes to Babel: delayed events through Babel.log, all others through Babel.logRT. Each registered
 * listener then receives the event, and batches are split into single events.
 */
package com.meituan.msc.modules.reporter;

import com.meituan.android.common.babel.Babel;
import com.meituan.android.common.kitefly.Log;
import com.meituan.msc.common.report.BaseReporter;
import com.meituan.msc.common.report.ReportEvent;
import com.meituan.msc.common.report.ReportListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sends the container's metrics to the Babel channel: the event name as tag, its value, and the
 * reporter's common tags merged with the event's own. Listeners see each event sent.
 */
public class MSCReporter extends BaseReporter {

    private static final String CATEGORY = "msc";

    /**
     * Copy-on-write, so a listener may be added or removed while dispatchEvent iterates.
     */
    private final List<ReportListener> listeners = new CopyOnWriteArrayList<>();

    public MSCReporter() {
    }

    /**
     * addAttribute, putCommonTag and commonTag all store a common tag through putParam.
     */
    public MSCReporter addAttribute(String key, Object value) {
        putParam(key, value);
        return this;
    }

    public MSCReporter putCommonTag(String key, Object value) {
        putParam(key, value);
        return this;
    }

    public MSCReporter commonTag(String key, Object value) {
        return putCommonTag(key, value);
    }

    /**
     * The common tags every event of this reporter carries.
     */
    public Map<String, Object> getCommonTags() {
        return getParams();
    }

    /**
     * event, record, setMetricName and createMetric are all aliases of createEvent.
     */
    public ReportEvent event(String name) {
        return createEvent(name);
    }

    public ReportEvent record(String name) {
        return createEvent(name);
    }

    /**
     * A new event under this metric name.
     */
    public ReportEvent setMetricName(String name) {
        return createEvent(name);
    }

    public ReportEvent createMetric(String name) {
        return createEvent(name);
    }

    public void addListener(ReportListener listener) {
        // Null is ignored, but a listener added twice is kept twice and notified twice.
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public void removeListener(ReportListener listener) {
        listeners.remove(listener);
    }

    @Override
    protected void dispatchEvent(ReportEvent event, boolean once) {
        // The copy leaves the stored common tags untouched. Event tags are put last, so an event
        // tag replaces a common tag with the same key.
        Map<String, Object> tags = new java.util.HashMap<>(getParams());
        tags.putAll(event.getParams());
        MSCLogger.d("MSCReporter", event.getName(), event.getValue(), tags);
        // The event name is sent as the Babel tag, and the merged map goes in as optional fields.
        Log log = new Log.Builder(CATEGORY).tag(event.getName()).value(event.getValue()).optional(tags).build();
        if (event.isDelayed()) {
            Babel.log(log);
        } else {
            Babel.logRT(log);
        }
        for (ReportListener listener : listeners) {
            listener.onReport(event);
        }
    }

    @Override
    protected void dispatchBatch(List<ReportEvent> events, boolean once) {
        if (events == null) {
            return;
        }
        // Each event goes back through the base's reportEvent with the same once flag; a null list
        // is ignored.
        for (ReportEvent event : events) {
            reportEvent(event, once);
        }
    }
}
