/*
 * Decides whether each metric of priority 2 or 3 is sent, applying daily limits from the remote
 * config: it sends directly while limiting is off, and otherwise checks and counts sends both
 * globally and per metric key. Counts are kept in memory. Background tasks load them from a CIP
 * storage area after init, and again on foreground when the map is empty. They are written back
 * when an activity stops. The singleton registers itself for foreground and stop events when it is
 * built. Limiting stays off until updateLimitFlag sees a positive limit.
 */
package com.meituan.metrics.cache;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.common.metricx.helpers.AppBus;
import com.meituan.android.common.metricx.utils.Logger;
import com.meituan.metrics.MetricsFlags;
import com.meituan.metrics.cache.db.CacheDatabase;
import com.meituan.metrics.config.MetricsRemoteConfigV2;
import com.meituan.metrics.config.RemoteConfigManager;
import com.meituan.metrics.model.MetricModel;
import com.meituan.metrics.net.report.ReportSender;
import com.meituan.metrics.util.thread.BackgroundExecutor;
import com.meituan.metrics.util.thread.BackgroundTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReportCacheManager implements AppBus.OnForegroundListener, AppBus.OnStopListener {

    /**
     * Send counts per metric key; loadCache replaces the whole map, so reportWithLimit and the
     * load both touch it under the instance lock.
     */
    private Map<String, Integer> reportRecords = new ConcurrentHashMap<>();
    /**
     * Total sends counted while limiting is on; persisted together with reportRecords.
     */
    private int reportCount = 0;

    /**
     * Starts false, so every qualifying metric goes through reportDirectly until updateLimitFlag
     * enables limiting.
     */
    private boolean limitEnabled = false;

    private CIPStorageCenter storage;

    private static ReportCacheManager instance;

    /**
     * Registers under both listener interfaces so this object receives foreground and stop
     * callbacks.
     */
    private ReportCacheManager() {
        AppBus.getInstance().register((AppBus.OnForegroundListener) this);
        AppBus.getInstance().register((AppBus.OnStopListener) this);
    }

    /**
     * Checks again inside the class lock so that concurrent first calls build only one instance.
     */
    public static ReportCacheManager getInstance() {
        if (instance == null) {
            synchronized (ReportCacheManager.class) {
                if (instance == null) {
                    instance = new ReportCacheManager();
                }
            }
        }
        return instance;
    }


    /**
     * 增加页面ID对应上报次数
     */
    private void incrementCount(Map<String, Integer> map, String key) {
        // A blank key or null map records nothing. An absent key reads as 0, so its count becomes
        // 1. A stored 4 becomes 5, and a negative stored value is reset to 1.
        if (TextUtils.isEmpty(key) || map == null) return;
        int numObj = getCount(map, key);
        Integer pageCount = numObj >= 0 ? (numObj + 1) : 1;
        map.put(key, pageCount);
    }

    /**
     * 判断上报数据是否应该上报，满足以下
     * (分页未开启 & 全局未达限制) ||
     * (分页已开启 & 分页未达限制 & 全局未达限制)
     */
    private boolean shouldReport(
            MetricModel metricModel,
            int reportDayLimit,
            int reportDayLimitPerPage,
            int currentReportCount,
            Map<String, Integer> reportPageRecord) {
        // The per-page limit applies only when the key is named and not "default", the per-page
        // limit is positive, and at least one page record exists. Otherwise only the global limit
        // is checked.
        String key = metricModel.getKey();

        // 不满足分页上报条件
        if (TextUtils.isEmpty(key)
                || TextUtils.equals(key, "default")
                || reportDayLimitPerPage <= 0
                || reportPageRecord == null
                || reportPageRecord.size() <= 0) {
            // A day limit of zero or less means no global cap. With a limit of 100, a count of 99
            // passes and 100 blocks.
            return reportDayLimit <= 0 || currentReportCount < reportDayLimit;
        }

        // 判断上报量
        Integer count = getCount(reportPageRecord, key);
        // An absent key reads as 0 and passes. With a per-page limit of 10, a stored 9 passes and
        // 10 blocks; the global limit is then applied only when it is positive.
        boolean isChildReportUnderLimit = count < 0 || count < reportDayLimitPerPage;
        boolean isGlobalReportUnderLimit = isChildReportUnderLimit;
        if (reportDayLimit > 0) {
            isGlobalReportUnderLimit = isChildReportUnderLimit && currentReportCount < reportDayLimit;
        }
        return isGlobalReportUnderLimit;
    }

    /**
     * Returns 0 when the key is absent or its value is not a Number.
     */
    private int getCount(Map<String, Integer> reportRecord, String metricName) {
        Object numObj = reportRecord.get(metricName);
        if (numObj instanceof Number) {
            return ((Number) numObj).intValue();
        }
        return 0;
    }

    /**
     * Runs on the background executor and swaps both fields under the instance lock, so a load
     * cannot interleave with a check-and-count in reportWithLimit.
     */
    private void loadCache() {
        BackgroundExecutor.getInstance().execute(new BackgroundTask() {
            @Override
            public void run() {
                synchronized (ReportCacheManager.this) {
                    reportRecords =
                            CacheDatabase.readRecords("reportRecord_v2_", storage,
                                    reportRecords);
                    reportCount =
                            CacheDatabase.readCount("reportcount_v2",
                                    storage);
                }
            }
        });
    }

    /**
     * In debug builds, priority 3 only logs a deprecation error; the metric is sent either way.
     */
    private void reportDirectly(MetricModel metricModel) {
        if (MetricsFlags.debug) {
            if (metricModel.priority == 3) {
                Logger.getMetricsLogger().e("MetricsRemoteConfigManager.ENABLE_BOTH deprecated");
            }
        }
        ReportSender.getInstance().send(metricModel);
    }

    /**
     * Synchronized so the limit check, the send and both increments act as one step. A null remote
     * config drops the metric without sending or counting it.
     */
    private synchronized void reportWithLimit(MetricModel metricModel) {
        MetricsRemoteConfigV2 config = RemoteConfigManager.getInstance().getRemoteConfigV2();
        if (config != null && shouldReport
                (metricModel,
                        config.dayLimit,
                        config.dayLimitPerPage,
                        reportCount,
                        reportRecords)) {
            ReportSender.getInstance().send(metricModel);
            reportCount++;
            incrementCount(reportRecords, metricModel.getKey());
        }
    }

    /* ******************************-----Public Interface-----****************************** */

    public void init(Context context) {
        // Assigned synchronously, before any background task that reads storage is queued.
        storage =
                CIPStorageCenter.instance(context,
                        "metrics_cache", 2);

        //读取缓存数据
        BackgroundExecutor.getInstance().execute(new BackgroundTask() {
            @Override
            public void run() {
                loadCache();
                CacheDatabase.prepare(storage);
            }
        });
    }

    public void updateLimitFlag(MetricsRemoteConfigV2 remoteConfig) {
        // A null config, or one with neither limit positive, turns limiting off.
        this.limitEnabled = remoteConfig != null && (remoteConfig.dayLimitPerPage > 0 || remoteConfig.dayLimit > 0);
    }

    public void reportMetric(MetricModel metricModel) {
        // Null or invalid models are dropped; priorities other than 2 and 3 are ignored here.
        if (metricModel == null || !metricModel.isValid()) return;

        if (metricModel.priority == 2 ||
                metricModel.priority == 3) {
            // 限制对象不存在或者都不限制，直接上报
            if (!limitEnabled) {
                reportDirectly(metricModel);
            } else {
                reportWithLimit(metricModel);
            }
        }
    }

    /* ******************************-----UI lifecycle-----****************************** */

    @Override
    public void onForeground() {
        // Reloads only when no per-key counts are held, for example when the earlier load returned
        // nothing.
        if (!limitEnabled) return;
        //读取缓存数据
        if (reportRecords == null || reportRecords.size() == 0) {
            loadCache();
        }
    }

    @Override
    public void onStopped(Activity activity) {
        if (!limitEnabled) return;

        // Persists only when at least one key has a count; the task reads the live fields when it
        // runs, not when it is queued.
        if (reportRecords != null && reportRecords.size() > 0) {
            BackgroundExecutor.getInstance().execute(new BackgroundTask() {
                @Override
                public void run() {
                    CacheDatabase.writeRecords("reportRecord_v2_",
                            reportRecords,
                            storage);
                    CacheDatabase.writeCount("reportcount_v2",
                            reportCount,
                            storage);
                }
            });
        }
    }
}
