/*
 * Starts data prefetch for the launch page once the app's meta info is known. It gets the AppInfo
 * and the launch path by running other tasks through the same TaskRunner. It then hands that path,
 * with the stored priority, prefetch time and forced flag, to the engine's PrefetchHost. Every
 * path through executeAsync ends with an already-completed null result, so a missing module, meta
 * info or path never fails the task.
 */
package com.meituan.msc.modules.launch;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.msc.common.support.lang.util.async.AsyncResult;
import com.meituan.msc.common.config.MSCConfig;
import com.meituan.msc.common.task.base.AsyncTask;
import com.meituan.msc.common.task.base.Task;
import com.meituan.msc.common.task.manager.TaskRunner;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.dataprefetch.PrefetchHost;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.AppInfo;

public class DataPrefetchTask extends AsyncTask<Void> {
    private MSCEngine engine;
    /**
     * The default of -1 is always overwritten by the constructor, and the value goes to
     * startPrefetch unchanged.
     */
    private int priority = -1;
    private long prefetchTime;
    private boolean forced;

    public DataPrefetchTask(@NonNull MSCEngine engine, int priority, long prefetchTime, boolean forced) {
        super("DataPrefetchTask");
        this.engine = engine;
        this.priority = priority;
        this.prefetchTime = prefetchTime;
        this.forced = forced;
    }

    @Override
    public AsyncResult<Void> executeAsync(TaskRunner taskRunner) {
        // The FetchMetaInfoTask yields the AppInfo. Without that task appInfo stays null
        // and no prefetch starts.
        Task<?> pageEventTask = taskRunner.findTaskByClass(FetchMetaInfoTask.class);
        AppInfo appInfo = null;
        if (pageEventTask != null) {
            appInfo = taskRunner.execute((FetchMetaInfoTask) pageEventTask);
        }

        MSCLogger.d("MSCDynamicDataPrefetch", "start run DataPrefetchTask");
        // Prefetch needs a config package in the meta info; without it the task only logs and
        // returns.
        if (appInfo != null && appInfo.getConfigPackage() != null) {
            PrefetchHost prefetchHost = engine.getModule(PrefetchHost.class);
            if (prefetchHost != null) {
                String launchPath = null;
                // The path source follows the same config switch as InjectBuzPackageTask:
                // PathCheckTask when path checking is enabled, SetLaunchPathTask otherwise.
                if (MSCConfig.enablePathCheck()) {
                    Task<?> pathTask = taskRunner.findTaskByClass(PathCheckTask.class);
                    if (pathTask != null) {
                        launchPath = taskRunner.execute((PathCheckTask) pathTask);
                    }
                } else {
                    Task<?> pathTask = taskRunner.findTaskByClass(SetLaunchPathTask.class);
                    if (pathTask != null) {
                        launchPath = taskRunner.execute((SetLaunchPathTask) pathTask);
                    }
                }
                // A null or empty path falls back to the entry path; for example, when no path
                // task is registered, the entry path is prefetched.
                prefetchHost.startPrefetch(TextUtils.isEmpty(launchPath) ? appInfo.getEntryPath() : launchPath, priority,
                        prefetchTime, forced);
            } else {
                MSCLogger.d("MSCDynamicDataPrefetch", "DataPrefetchModule is null");
            }
        } else {
            MSCLogger.d("MSCDynamicDataPrefetch", "appMetaInfoWrapper or getConfigPackage() is null");
            if (appInfo != null) {
                MSCLogger.d("MSCDynamicDataPrefetch", "getConfigPackage() is null");
            }
        }
        return AsyncResult.ofResult(null);
    }
}
