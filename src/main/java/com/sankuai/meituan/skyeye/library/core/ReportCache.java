/*
 * Buffers parsed reports: while the app is in the foreground they sit in an in-memory set, and
 * when it moves to the background that set is written to disk storage, with later reports going
 * straight to disk. Stores and flushes both run on the single CacheWorkHandler thread, and lock
 * guards the set. The constructor registers for activity lifecycle events, so the first
 * getInstance needs an Application from AppContextHolder.
 */
package com.sankuai.meituan.skyeye.library.core;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.meituan.android.aurora.AppLifecycleCallbacks;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.ObjectCallback;
import com.meituan.android.cipstorage.ObjectSerializer;
import com.meituan.android.cipstorage.StorageScope;
import com.meituan.android.context.AppContextHolder;
import com.sankuai.meituan.skyeye.library.core.ReportDataParse.ReportData;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class ReportCache extends AppLifecycleCallbacks {
    private static class CacheHolder {
        public static ReportCache instance = new ReportCache();
    }

    public static ReportCache getInstance() {
        return CacheHolder.instance;
    }

    static AtomicInteger reportCounter = new AtomicInteger();
    /**
     * Duplicates are decided by ReportData's equals and hashCode; a report equal to one already
     * held is kept once.
     */
    private final Set<ReportDataParse.ReportData> pendingReports = new HashSet<>();
    private final Object lock = new Object();
    private final CIPStorageCenter cache;
    /**
     * Volatile because lifecycle callbacks write it while the worker thread reads it in store.
     */
    private volatile boolean inBackground = false;

    private ReportCache() {
        super();
        Application application = AppContextHolder.getApplication();
        cache = CIPStorageCenter.instance(application, "skyeye_cached_data", 2);
        application.registerActivityLifecycleCallbacks(this);
    }

    public void report(String business, String module, String pageName, String type, Map value, boolean isBlackVal, SkyeyeMonitorImpl.ReportConfig reportConfig) {
        // A null result means parsing rejected the report, and nothing is stored.
        final ReportData reportData = ReportDataParse.parse(business, module, pageName, type, value, isBlackVal, ReportDataParse.resolveExtra(business, value), reportConfig);
        if (reportData == null) {
            return;
        }
        // Storing is posted rather than done inline, so it runs on the same thread as the
        // background flush and in posting order with it.
        CacheWorkHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                store(reportData);
            }
        });
    }

    private void store(ReportDataParse.ReportData reportData) {
        synchronized (lock) {
            // The flag is read when the task runs, not when report was called, so a report posted
            // just before going to the background may go directly to disk.
            if (!inBackground) {
                if (Skyeye.debugEnabled) {
                    System.out.println("Bussiness-Monitor:在前台，保存到内存");
                }
                pendingReports.add(reportData);
            } else {
                if (Skyeye.debugEnabled) {
                    System.out.println("Bussiness-Monitor:在后台，直接保存到磁盘");
                }
                persistToDisk(reportData);
            }
        }
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // Only clears the flag; reports already written to disk are not read back here.
        inBackground = false;
        if (Skyeye.debugEnabled) {
            System.out.println("Bussiness-Monitor: onForeground 前台 " + pendingReports.size());
        }
    }

    @Override
    public void onBackground() {
        super.onBackground();
        inBackground = true;
        if (Skyeye.debugEnabled) {
            System.out.println("Bussiness-Monitor: onBackground 退到后台");
        }
        // 持久化
        CacheWorkHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                if (Skyeye.debugEnabled) {
                    System.out.println("Bussiness-Monitor: onBackground CacheWorkHandler");
                }
                synchronized (lock) {
                    for (ReportDataParse.ReportData reportData : pendingReports) {
                        // Each held report is written, then the set is cleared under the same lock
                        // so no store slips in between.
                        persistToDisk(reportData);
                    }
                    pendingReports.clear();
                }
            }
        });
    }

    private void persistToDisk(ReportDataParse.ReportData reportData) {
        // The key is the report's hashCode as a decimal string, e.g. 12345 becomes "12345"; a
        // later report with the same hash uses the same key.
        cache.setObjectAsync(reportData.hashCode() + "" /* key */, reportData, new ObjectSerializer() {
            @Override
            public String serializeAsString(Object o) {
                return serializeReport((ReportData) o);
            }

            @Override
            public Object deserializeFromString(String s) {
                return deserializeReport(s);
            }

            public ReportData deserializeReport(String data) {
                ReportData ret = null;
                try {
                    // A payload that fails to parse yields null.
                    ret = new Gson().fromJson(data, ReportData.class);
                } catch (Throwable ignored) {
                    if (Skyeye.debugEnabled) {
                        System.err.println(String.format("Bussiness-Monitor:Cache:deserialize:[ReportData:%s]", data));
                    }
                }
                return ret;
            }

            public String serializeReport(ReportData sampleData) {
                String ret = "";
                try {
                    // HTML escaping is off, so characters such as < and & are stored as they are;
                    // a failure yields an empty string.
                    ret = new GsonBuilder().disableHtmlEscaping().create().toJson(sampleData);
                } catch (Throwable ignored) {
                    if (Skyeye.debugEnabled) {
                        System.err.println(String.format("Bussiness-Monitor:Cache:serialize:[ReportData:%s]", ret));
                    }
                }
                return ret;
            }
        }, new ObjectCallback<ReportData>() {
            @Override
            public void onObjectResult(boolean success, String key, StorageScope storageScope, String value, ReportData object) {

            }

            @Override
            public void onResult(boolean success, String key, StorageScope storageScope, String value) {

            }
        });
    }
}
