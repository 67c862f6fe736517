package com.meituan.metrics.sys;

import android.app.usage.StorageStats;
import android.content.Context;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.meituan.metrics.MetricsManager;

/**
 * Statistics of the system the app runs on, taken once a process when its first activity is
 * created: the size and free space of the data partition and, from Android O, the app's own
 * code, data and cache bytes. They are written off the main thread to the perf log in Logan
 * (type 52, the same shape as the metrics perf lines).
 */
public class SysStatisticsManager {
    private static final SysStatisticsManager INSTANCE = new SysStatisticsManager();

    private boolean collected;

    public static SysStatisticsManager getInstance() {
        return INSTANCE;
    }

    public synchronized void onActivityCreated() {
        if (collected) {
            return;
        }
        collected = true;
        final Context context = MetricsManager.getInstance().getContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                record(context);
            }
        }, "metrics-sys-statistics").start();
    }

    private static void record(Context context) {
        JsonObject values = new JsonObject();
        values.addProperty("totalDataBytes", StorageStatsHelper.getTotalDataBytes());
        values.addProperty("availableDataBytes", StorageStatsHelper.getAvailableDataBytes());
        if (context != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            StorageStats stats = StorageStatsHelper.queryAppStorageStats(context);
            if (stats != null) {
                values.addProperty("appBytes", stats.getAppBytes());
                values.addProperty("dataBytes", stats.getDataBytes());
                values.addProperty("cacheBytes", stats.getCacheBytes());
            }
        }
        JsonObject line = new JsonObject();
        line.addProperty("message", "sys_storage");
        line.addProperty("val", values.toString());
        com.dianping.networklog.Logan.w(new Gson().toJson(line), 52, new String[]{"info"});
    }
}
