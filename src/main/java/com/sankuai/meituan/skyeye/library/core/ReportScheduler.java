/*
 * Sends reports to Sniffer either at once or in batches. When the schedule_report rule allows
 * batching, submit merges reports sharing business, module, page and type into one entry whose
 * weight grows per repeat, and starts a fixed-rate task that sends every entry as a normal report
 * and then empties the map. Otherwise submit sends at once. reportSmell sends one smell with a
 * count of 1.
 */
package com.sankuai.meituan.skyeye.library.core;

import android.annotation.SuppressLint;

import com.meituan.android.common.sniffer.Sniffer;
import com.sankuai.android.jarvis.Jarvis;
import com.sankuai.meituan.skyeye.library.core.ReportDataParse.ReportData;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

class ReportScheduler {
    /**
     * Created lazily and rebuilt only if missing or shut down.
     */
    private static ScheduledExecutorService scheduler; //负责批量上报轮询的定时

    private static final ConcurrentHashMap<String, ReportData> pendingReports = new ConcurrentHashMap<>();// 用于缓存 一段时间 的上报

    private static synchronized void startScheduler() {
        if (scheduler == null || scheduler.isShutdown()) {
            // The interval is read once when the scheduler is made, falling back to 10 seconds;
            // later rule changes do not alter a running schedule.
            final int period = RuleManager.getInstance().resolveInterval(10);
            scheduler = Jarvis.newScheduledThreadPool("skyeye_sniffer", 1);
            // The first flush happens one full period after start, then every period seconds.
            scheduler.scheduleAtFixedRate(new Runnable() {
                @Override
                @SuppressLint("DefaultLocale")
                public void run() {
                    if (Skyeye.debugEnabled)
                        System.out.println(String.format("Bussiness-Monitor: executorService scheduleAtFixedRate period=%d, countsMap=%d", period, pendingReports.size()));
                    // A lock-free emptiness check skips the lock on idle ticks.
                    if (pendingReports.isEmpty()) {
                        return;
                    }
                    // Holding the map's lock across sending and clear keeps submit from adding an
                    // entry that clear would then discard unsent.
                    synchronized (pendingReports) {
                        Iterator<Map.Entry<String, ReportData>> iterator = pendingReports.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, ReportData> entry = iterator.next();
                            ReportScheduler.reportNormal(entry.getValue());
                        }
                        pendingReports.clear();
                    }
                }
            }, period, period, TimeUnit.SECONDS);
        }
    }

    public static void submit(ReportData data) {
        if (data == null) return;
        // 不需要频次计数时直接上报
        if (!RuleManager.getInstance().isAllowed("schedule_report", null, false)) {
            reportNormal(data);
            return;
        }

        String key = buildKey(data);
        synchronized (pendingReports) {
            ReportData existData = pendingReports.get(key);
            // E.g. three submits with the same key: the first object is stored, and the second and
            // third each add one to its weight; their own data is discarded.
            if (existData != null) {
                data = existData;
                data.setWeight(data.weight + 1);
            }
            pendingReports.put(key, data);
        }
        // Called on every batched submit; the synchronized check only builds a scheduler when none
        // is running.
        startScheduler();
    }

    public static void reportNormal(ReportData data) {
        if (Skyeye.debugEnabled)
            System.out.println(String.format("Bussiness-Monitor:Report-Pass:normal:[module:%s],[belongpage:%s],[type:%s],[data:%s],[weight:%d]",
                    data.module, data.pageName, data.type, data.reportJson, data.weight));
        // The weight is passed as the count, so one merged entry stands for all its repeats.
        Sniffer.normal(data.business, data.module, data.pageName, data.type, data.reportJson, data.weight, null);
    }

    public static void reportSmell(ReportData data) {
        if (data == null) {
            return;
        }
        if (Skyeye.debugEnabled)
            System.out.println(String.format("Bussiness-Monitor:Report-Pass:smell:[module:%s],[belongpage:%s],[type:%s],[data:%s]",
                    data.module, data.pageName, data.type, data.reportJson));
        Sniffer.smell(data.business, data.module, data.pageName, data.type, data.describe, data.reportJson, 1L, null);
    }

    private static String buildKey(ReportData data) {
        // E.g. business "b", module "m", page "p" and type "t" give the key "b_m_p_t".
        return data.business + "_" + data.module + "_" + data.pageName + "_" + data.type;
    }
}
