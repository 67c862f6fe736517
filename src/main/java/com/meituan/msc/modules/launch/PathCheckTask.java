/*
 * Completes immediately with a path that AppUpdateConfig reports as available, or with the
 * package's main path when neither candidate is.
 */
package com.meituan.msc.modules.launch;

import com.meituan.msc.common.support.lang.util.async.AsyncResult;
import com.meituan.msc.common.task.base.AsyncTask;
import com.meituan.msc.common.task.base.Task;
import com.meituan.msc.common.task.manager.TaskRunner;
import com.meituan.msc.modules.update.AppUpdateConfig;

/**
 * 检测加载的页面
 * 先检测SetLaunchPathTask的结果，不可用再检测path，都不可用则使用主路径
 */
public class PathCheckTask extends AsyncTask<String> {

    private final String path;

    private final AppUpdateConfig packageStore;

    public PathCheckTask(String path, AppUpdateConfig packageStore) {
        super("PathCheckTask");
        this.path = path;
        this.packageStore = packageStore;
    }

    @Override
    public AsyncResult<String> executeAsync(TaskRunner taskRunner) {
        Task<?> setLaunchPathTaskTemp = taskRunner.findTaskByClass(SetLaunchPathTask.class);

        // Stays null when no SetLaunchPathTask is registered, and null is then the first value
        // checked for availability.
        String launchAppPath = null;
        if (setLaunchPathTaskTemp != null) {
            launchAppPath = taskRunner.execute((SetLaunchPathTask) setLaunchPathTaskTemp);
        }

        // Example: if the launch task resolved an unavailable page but the constructor path is
        // available, the constructor path is returned; the main path is returned without any
        // availability check as the last resort.
        if (packageStore.isPathAvailable(launchAppPath)) {
            return AsyncResult.completed(launchAppPath);
        } else if (packageStore.isPathAvailable(path)) {
            return AsyncResult.completed(path);
        } else {
            return AsyncResult.completed(packageStore.getMainPath());
        }
    }
}
