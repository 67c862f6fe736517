/*
 * Sends each valid type-2 metric to the report dispatcher, applying the optional daily and
 * per-page limits from the remote config. The singleton listens for app foreground and stop
 * events. init opens storage and, on the task executor, merges today's stored counts into memory
 * and removes record keys from other days. While limits are on, reportLimited checks and updates
 * the counts under the instance lock. onStopped writes the counts back in the background, and
 * onForeground reloads them when the page map is empty.
 */
package com.meituan.metrics.limit;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.metricx.helpers.AppBus;
import com.meituan.metrics.config.MetricsConfig2;
import com.meituan.metrics.config.MetricsRemoteConfigV2;
import com.meituan.metrics.report.channel.ReportDispatcher;
import com.meituan.metrics.limit.store.LimitStorage;
import com.meituan.metrics.model.BaseMetric;
import com.meituan.metrics.util.task.TaskCallback;
import com.meituan.metrics.util.task.TaskExecutor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReportLimiter implements AppBus.OnForegroundListener, AppBus.OnStopListener {

    private volatile Map<String, Integer> reportRecords = new ConcurrentHashMap<>(); //页面上报次数记录
    private volatile int reportCount = 0; //每日上报总条数
    private CIPStorageCenter storage;
    private static ReportLimiter instance;

    private boolean limitEnabled = false;
    private boolean countsRestored = false; //已从磁盘加载过，避免重复累加

    /**
     * Because registration happens here, the instance gets foreground and stop callbacks from the
     * first getInstance call, even before init.
     */
    private ReportLimiter() {
        AppBus.getInstance().register((AppBus.OnForegroundListener) this);
        AppBus.getInstance().register((AppBus.OnStopListener) this);
    }

    public static ReportLimiter getInstance() {
        if (instance == null) {
            synchronized (ReportLimiter.class) {
                if (instance == null) {
                    instance = new ReportLimiter();
                }
            }
        }
        return instance;
    }

    public void init(final Context context) {
        // Until storage is set, putString does nothing and getString returns the default.
        storage = CIPStorageCenter.instance(context, "metrics_cache", 2);
        TaskExecutor.getInstance().submit(new TaskCallback() {
            @Override
            public void run() {
                // restoreCounts only queues a further task, so the merge itself runs later on the
                // executor.
                restoreCounts();
                LimitStorage.removeStaleRecords(storage);
            }
        });
    }

    /**
     * 保存字符串到磁盘里
     *
     * @param key key
     * @param reportRecordsData 数据
     */
    public void putString(String key, String reportRecordsData) {
        if(!TextUtils.isEmpty(key) && storage  != null){
            storage.setString(key,reportRecordsData);
        }
    }

    /**
     * 从磁盘读取字符串
     * @param key key
     * @return String
     */
    public String getString(String key, String defaultValue) {
        return !TextUtils.isEmpty(key) && storage != null ? storage.getString(key, defaultValue) : defaultValue;
    }


    //根据远程配置决定是否开启限额
    public void updateConfig(MetricsRemoteConfigV2 config) {
        // Limiting turns on if either limit is positive. A null config turns it off, and every
        // type-2 metric is then sent without counting.
        limitEnabled = config != null && (config.dayLimitPerPage > 0 || config.dayLimit > 0);
    }


    private void restoreCounts() {
        TaskExecutor.getInstance().submit(new TaskCallback() {
            @Override
            public void run() {
                synchronized (ReportLimiter.this) {
                    // A second queued restore would add the stored counts again.
                    if (countsRestored) {
                        return;
                    }
                    // Today's stored records are loaded and the counts already held in memory are
                    // added to them; if none are stored for today, the current map is kept.
                    Map<String, Integer> current = reportRecords;
                    Map<String, Integer> loaded = LimitStorage.loadRecords(LimitStorage.KEY_REPORT_RECORD_V2, storage, current);
                    // Example: stored {A:3} and memory {A:1, B:2} give {A:4, B:2}. The identity
                    // check skips merging when loadRecords handed back the current map because
                    // nothing was stored.
                    if (loaded != null && current != null && loaded != current) {
                        for (Map.Entry<String, Integer> e : current.entrySet()) {
                            loaded.put(e.getKey(), countOf(loaded, e.getKey()) + countOf(current, e.getKey()));
                        }
                    }
                    reportRecords = loaded;
                    // The stored count adds 0 when it belongs to another day or cannot be
                    // parsed.
                    int storedCount = LimitStorage.loadReportCount(LimitStorage.KEY_REPORT_COUNT_V2, storage);
                    reportCount += storedCount;
                    // The restore is marked done only when something was actually loaded, so a
                    // later onForeground can retry while nothing is stored for today.
                    countsRestored = loaded != current || storedCount > 0;
                }
            }
        });
    }

    public void report(final BaseMetric data) {
        if (data != null && data.isValid()) {
            //只处理类型为2的数据
            if (data.type != 2) {
                return;
            }
            if (!limitEnabled) {
                reportDirectly(data);
            } else {
                reportLimited(data);
            }
        }

    }

    private void reportDirectly(BaseMetric data) {
        ReportDispatcher.getInstance().report(data);
    }

    // 满足条件 则调用report
    private synchronized void reportLimited(BaseMetric data) {
        // The config is read again for each metric, so if limiting is on but no config is
        // available, the metric is dropped instead of sent.
        MetricsRemoteConfigV2 c = MetricsConfig2.getInstance().getRemoteConfigV2();
        boolean report = c != null && shouldReport(data, c.dayLimit, c.dayLimitPerPage, reportCount, reportRecords);
        if (report) {
            ReportDispatcher.getInstance().report(data);
            reportCount++;
            // Counters rise only after the dispatch call. An empty page name still raises the
            // daily total but adds no page entry.
            incrementCount(reportRecords, data.getPageName());
        }
    }

    private void incrementCount(Map<String, Integer> map, String key) {
        if (TextUtils.isEmpty(key) || map == null) {
            return;
        }

        // countOf gives 0 for a missing entry, so a page's first report stores 1. A negative
        // stored value is reset to 1.
        int current = countOf(map, key);
        if (current >= 0) {
            map.put(key, current + 1);
        } else {
            map.put(key, 1);
        }
    }

    /**
     * 判断是否超出每日/每页的限额
     *
     * @param data           BaseMetric
     * @param dayLimit       每日提交数量限额
     * @param dayLimitPerPage 每页数量限额
     * @param reportCount     每日已提交数量
     * @param reportRecords   每页已提交数量
     * @return 是否可以上报
     */
    private boolean shouldReport(BaseMetric data, int dayLimit, int dayLimitPerPage, int reportCount, Map<String, Integer> reportRecords) {
        boolean report = false;

        String tag = data.getPageName();
        // Example: with dayLimit 100 and reportCount 100, a page-less metric is refused. With
        // dayLimit 0 it always passes.
        if (TextUtils.isEmpty(tag) || TextUtils.equals(tag, "default")) {
            //没有页面信息时只受每天上限的限制
            report = dayLimit > 0 ? reportCount < dayLimit : true;
            return report;
        }

        if (dayLimitPerPage <= 0) {
            //即使没有每页的上限，也要受每天上限的限制
            return dayLimit > 0 ? reportCount < dayLimit : true;
        }

        // An empty map means no page has reported today, so only the daily total can block the
        // metric.
        if (reportRecords != null && reportRecords.size() > 0) {
            int current = countOf(reportRecords, tag);
            // Example: with dayLimitPerPage 5 and records {P:5}, the check 5 < 5 fails and P is
            // refused. A page absent from the map reads 0 and passes.
            report = current >= 0 ? current < dayLimitPerPage : true;
            //注意，同时判断每页、每日限额的情况
            if (dayLimit > 0) {
                report = report && reportCount < dayLimit;
            }
        } else {
            //没有页面记录时只受每天上限的限制
            report = dayLimit > 0 ? reportCount < dayLimit : true;
        }
        return report;
    }

    private int countOf(Map<String, Integer> map, String key) {
        // Any value that is not a Number, including the null for a missing key, counts as 0.
        Object value = map.get(key);
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return 0;
    }

    @Override
    public void onStopped(Activity activity) {
        //需要保存数据
        if (!limitEnabled) {
            return;
        }

        // Nothing is written while the page map is empty, even if reportCount is positive.
        if (reportRecords != null && reportRecords.size() > 0) {
            TaskExecutor.getInstance().submit(new TaskCallback() {
                @Override
                public void run() {
                    // Both values are read when the task runs, not when it is queued, so reports
                    // made in between are included.
                    LimitStorage.saveRecords(LimitStorage.KEY_REPORT_RECORD_V2, reportRecords, storage);
                    LimitStorage.saveReportCount(LimitStorage.KEY_REPORT_COUNT_V2, reportCount, storage);
                }
            });
        }
    }

    @Override
    public void onForeground() {
        if (!limitEnabled) {
            return;
        }
        //前台后，如果上报映射表为空，那么重新加载数据
        if (reportRecords == null || reportRecords.size() == 0) {
            // countsRestored inside restoreCounts stops a repeated reload from adding stored
            // counts twice.
            restoreCounts();
        }
    }
}
