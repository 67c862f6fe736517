/*
 * Loads business packages for the launch, using as the package name the path from running
 * SetLaunchPathTask through the runner. When no such task is registered, the name is null.
 */
package com.meituan.msc.modules.launch;

import android.support.annotation.NonNull;

import com.meituan.msc.common.task.base.Task;
import com.meituan.msc.common.task.manager.TaskRunner;
import com.meituan.msc.modules.engine.MSCEngine;

/**
 * 加载buz包
 */
public class FetchBuzPackageTask extends PackageLoadTask {
    public FetchBuzPackageTask(@NonNull MSCEngine engine, String scene) {
        super(engine, "FetchBuzPkgTask", scene);
    }

    @Override
    protected String resolvePackageName(TaskRunner taskRunner) {
        Task<?> pathTask = taskRunner.findTaskByClass(SetLaunchPathTask.class);
        if (pathTask != null) {
            return taskRunner.execute((SetLaunchPathTask) pathTask);
        }
        return null;
    }
}
