/*
 * Starts background syncs of the downloaded packages: sync installs a default info provider if
 * none was set and submits a DynSyncTask to a single-thread executor, so tasks run one at a time
 * in submission order. A task is submitted only when the stored enable switch is on and shouldSync
 * allows it. context, debug and logTag are package-wide settings read by the other impl classes.
 */
package com.meituan.android.loader.impl;

import android.content.Context;
import android.util.Log;

import com.meituan.android.loader.DynDownloadListener;
import com.meituan.android.loader.impl.utils.DynSwitchStore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DynSyncController {

    static String logTag = "DynLoader";
    static boolean enabled = true;
    static boolean debug = false;
    static Context context;

    /**
     * Two minutes, 120000 ms, must pass between syncs as checked by shouldSync.
     */
    private static long syncIntervalMillis = 1000 * 60 * 2;
    private static long pendingSince, lastSyncTime;
    private static String enableKey = "dynloader_enable";
    private static long retryDelayMillis = 1000 * 120 / 100;
    private static int retryCount = 0;

    private static AppInfoProvider infoProvider;
    private static boolean running = false;
    private static ExecutorService executor;

    static synchronized void setInfoProvider(AppInfoProvider provider) {
        infoProvider = provider;
    }

    public synchronized static void sync(DynDownloadListener listener, boolean isForceUpdate) {
        if (infoProvider == null) {
            // Fallback provider with user id 0 and empty channel and uuid.
            infoProvider = new AppInfoProvider() {
                @Override
                public long getUserId(Context context) {
                    return 0;
                }

                @Override
                public String getChannel(Context context) {
                    return "";
                }

                @Override
                public String getUuid(Context context) {
                    return "";
                }
            };
        }
        // Resetting the last time makes shouldSync pass on this call, since the current time is
        // far more than two minutes past zero; an explicit sync thus bypasses the interval.
        lastSyncTime = 0;
        scheduleSync(infoProvider, listener, isForceUpdate);
    }

    private static synchronized void scheduleSync(AppInfoProvider appInfo, DynDownloadListener listener, boolean isForceUpdate) {
        boolean enable = DynSwitchStore.getSwitch("enable", false, context);
        if (!enable || !shouldSync()) {
            return;
        }
        if (debug) {
            Log.d(logTag, enableKey + " 开始下载");
        }
        if (executor == null) {
            // Created lazily on the first accepted sync and kept for the rest of the process.
            executor = Executors.newSingleThreadExecutor();
        }
        executor.execute(new DynSyncTask(appInfo, listener, isForceUpdate));
    }

    private static synchronized boolean shouldSync() {
        long currentTimeMillis = System.currentTimeMillis();
        if (debug) {
            Log.d(logTag, "dynLastSyncTime " + lastSyncTime + " currentTimeMillis" + currentTimeMillis);
        }
        if (currentTimeMillis - lastSyncTime < syncIntervalMillis) {
            return false;
        }
        lastSyncTime = currentTimeMillis;
        return true;
    }
}
