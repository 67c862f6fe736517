/*
 * Loads subpackages for the launch, using as the package name the path from running PathCheckTask
 * through the runner. When no such task is registered, the name is null.
 */
package com.meituan.msc.modules.launch;

import android.support.annotation.NonNull;

import com.meituan.msc.common.task.base.Task;
import com.meituan.msc.common.task.manager.TaskRunner;
import com.meituan.msc.modules.engine.MSCEngine;

/**
 * 加载分包
 */
public class FetchSubPackageTask extends PackageLoadTask {

    public FetchSubPackageTask(@NonNull MSCEngine engine, String scene) {
        super(engine, "FetchSubBuzPkgTask", scene);
    }

    @Override
    protected String resolvePackageName(TaskRunner taskRunner) {
        Task<?> pathTask = taskRunner.findTaskByClass(PathCheckTask.class);
        if (pathTask != null) {
            return taskRunner.execute((PathCheckTask) pathTask);
        }
        return null;
    }
}
