/*
 * Builder fills one DaBaiBean and send() inserts it through DaBaiDao, while reportEs() inserts
 * ESData rows through EsBeanDao. start() creates a single scheduler thread that calls
 * reportCached() every interval. Each channel then reports, and its callback either deletes the
 * ids it returns or logs the failure and leaves the rows in place.
 */
package com.meituan.banma.monitor.report;

import com.meituan.banma.monitor.MonitorPrefs;
import com.meituan.banma.monitor.bean.DaBaiBean;
import com.meituan.banma.monitor.bean.ESData;
import com.meituan.banma.monitor.net.NetError;
import com.meituan.banma.monitor.report.channel.dao.DaBaiDao;
import com.meituan.banma.monitor.report.channel.dao.EsBeanDao;
import com.meituan.banma.monitor.report.channel.model.DaBaiReportChannel;
import com.meituan.banma.monitor.report.channel.model.EsReportChannel;
import com.meituan.banma.monitor.report.channel.model.ReportChannel;
import com.meituan.banma.monitor.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Records monitor data in the monitor database and, once started with auto report on, uploads it
 * every report interval through the ES and DaBai channels; uploaded rows are deleted.
 */
public class MonitorReporter {
    private static final String TAG = "MonitorReporter";
    /**
     * Null until start() succeeds; it is never cleared here, so start() sets up its schedule at
     * most once.
     */
    private static ScheduledExecutorService scheduler;

    public static synchronized void start() {
        // When auto report is off nothing is created, so a later start() can still schedule once
        // the setting is on.
        if (scheduler != null || !MonitorPrefs.isAutoReport()) {
            return;
        }
        long interval = MonitorPrefs.getReportInterval();
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // The first upload comes one interval after start, not at once; if a run throws, the
        // executor cancels all later runs.
        scheduler.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                reportCached();
            }
        }, interval, interval, TimeUnit.MILLISECONDS);
        LogUtil.logMessage(TAG, "started, interval " + interval + " ms");
    }

    static void reportCached() {
        // Each channel's callback deletes only the ids it was given, and only from that channel's
        // own table.
        EsReportChannel.getInstance().report(new ReportChannel.ReportCallback() {
            @Override
            public void onSuccess(List<Long> remoteIds) {
                EsBeanDao.getInstance().deleteByIds(remoteIds);
            }

            @Override
            public void onFailure(List<Long> remoteIds, NetError error) {
                // Rows are not deleted on failure, so they remain for a later tick.
                LogUtil.logMessage(TAG, "es report failed, kept " + remoteIds.size() + ": " + error);
            }
        });
        DaBaiReportChannel.getInstance().report(new ReportChannel.ReportCallback() {
            @Override
            public void onSuccess(List<Long> remoteIds) {
                DaBaiDao.getInstance().deleteByIds(remoteIds);
            }

            @Override
            public void onFailure(List<Long> remoteIds, NetError error) {
                LogUtil.logMessage(TAG, "metrics report failed, kept " + remoteIds.size() + ": " + error);
            }
        });
    }

    /**
     * One occurrence of the metric at the time in seconds, tagged with properties.
     */
    public static void reportDaBai(String metricsName, int timeStamp, Map<String, Object> properties) {
        // The given time replaces the builder's current time and the counter is fixed at 1. For
        // example, reportDaBai("k", 100, null) stores key k, counter 1, time 100 and no tags.
        builder().setKey(metricsName).setTimestamp(timeStamp).setValue(1).addTags(properties).send();
    }

    public static void report(String event, int timeStamp, Map<String, Object> data) {
        reportDaBai(event, timeStamp, data);
    }

    public static void reportEs(int item, int subcode, int value, String metricType, String tagName, String tagValue) {
        ESData data = new ESData();
        data.type = item;
        data.code = subcode;
        data.value = value;
        data.metricType = metricType;
        data.tagName = tagName;
        data.tagValue = tagValue;
        data.time = (int) (System.currentTimeMillis() / 1000);
        EsBeanDao.getInstance().insert(data);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        /**
         * send() inserts this same bean, so calling send() twice stores two rows with equal
         * values.
         */
        private final DaBaiBean bean = new DaBaiBean();

        /**
         * The defaults are counter 1 and the current time in seconds; both can be replaced by the
         * setters.
         */
        private Builder() {
            bean.counter = 1;
            bean.time = (int) (System.currentTimeMillis() / 1000);
        }

        public Builder setKey(String key) {
            bean.key = key;
            return this;
        }

        public Builder setTimestamp(int timeSeconds) {
            bean.time = timeSeconds;
            return this;
        }

        public Builder setValue(int value) {
            bean.counter = value;
            return this;
        }

        public Builder addTag(String name, Object value) {
            bean.tags.put(name, value);
            return this;
        }

        Builder addTags(Map<String, Object> tags) {
            if (tags != null) {
                // Tags are copied in and a null map is ignored. A name already set is overwritten,
                // so a "type" entry in the params passed to MonitorReport.reportFailure wins over
                // its type argument.
                bean.tags.putAll(new HashMap<>(tags));
            }
            return this;
        }

        public void send() {
            DaBaiDao.getInstance().insert(bean);
        }
    }
}
