package com.meituan.msc.modules.createrender;

import android.support.annotation.NonNull;

import com.meituan.msc.common.support.lang.util.async.AsyncResult;
import com.meituan.msc.common.task.base.AsyncTask;
import com.meituan.msc.common.task.manager.TaskRunner;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;

/**
 * The launch's wait for the native renderer: once the base package is there and the render start
 * task has run, it runs the launch's {@link CreateMscRendererTask} and completes with the render
 * view id that task gives (null when the launch page is drawn by another renderer).
 */
public class RenderTaskWrapper extends AsyncTask<Integer> {

    private final MSCEngine engine;

    public RenderTaskWrapper(@NonNull MSCEngine engine) {
        super("RenderTaskWrapper");
        this.engine = engine;
    }

    @Override
    public AsyncResult<Integer> executeAsync(TaskRunner taskRunner) {
        Integer renderViewId = taskRunner.executeTask(CreateMscRendererTask.class);
        MSCLogger.d("RenderTaskWrapper", "native renderer ready", engine.getAppId(), renderViewId);
        return AsyncResult.completed(renderViewId);
    }
}
