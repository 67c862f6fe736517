/*
 * Creates one renderer of the subclass's type on a background thread and completes the task's
 * async result with the new renderer view id. First it runs the launch-path task to get the page
 * path, using the root path when it is empty, and maps that path to a renderer type through the
 * app config. If that type differs from its own, it skips the work and returns a null result; a
 * rollback flag picks which of two code paths does this check. It may also hold creation until a
 * held WebView renderer reports preloading or pre-render injection.
 */
package com.meituan.msc.modules.createrender;

import android.text.TextUtils;

import com.meituan.msc.common.support.lang.util.async.AsyncResult;
import com.meituan.msc.common.config.MSCConfig;
import com.meituan.msc.common.executor.BackgroundExecutor;
import com.meituan.msc.common.task.base.AsyncTask;
import com.meituan.msc.common.task.base.Task;
import com.meituan.msc.common.task.manager.TaskRunner;
import com.meituan.msc.config.MSCRenderConfig;
import com.meituan.msc.modules.launch.PathCheckTask;
import com.meituan.msc.modules.launch.SetLaunchPathTask;
import com.meituan.msc.modules.engine.EngineConfigModule;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.engine.RenderService;
import com.meituan.msc.modules.nativemodules.RenderModule;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.modules.page.render.webview.WebViewListener;
import com.meituan.msc.modules.preload.MSCHornPreloadConfig;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.service.ModuleInfo;

/**
 * 创建渲染层的任务
 */
public abstract class BaseCreateRenderTask extends AsyncTask<Integer> {
    protected final MSCEngine engine;

    public BaseCreateRenderTask(String name, MSCEngine engine) {
        super(name);
        this.engine = engine;
    }

    @Override
    public final AsyncResult<Integer> executeAsync(TaskRunner taskRunner) {
        if (!MSCHornRollbackConfig.getInstance().getConfig().rollbackNoPreloadNativeRenderWhenWebViewRender) {
            RendererType renderType = RenderTypeResolver.resolveRenderType(taskRunner, engine);
            if (renderType != null && renderType != getRenderType()) {
                MSCLogger.d("BaseCreateRenderTask", "render type no match", renderType, this);
                return AsyncResult.completed(null);
            }
        }
        return runRenderTask(taskRunner);
    }

    private AsyncResult<Integer> runRenderTask(TaskRunner taskRunner) {
        // Closed either by the mismatch return below or by runOnBackground once the renderer
        // exists.
        engine.getPerfEventRecorder().recordBegin(getTaskName());
        // 在创建渲染层之前设置队列配置
        if (MSCRenderConfig.isThreadANRFixEnabled()) {
            // Queue settings have to be in place before createRenderer runs; without module info
            // or a render module the step is skipped.
            ModuleInfo moduleInfo = engine.getModule(EngineConfigModule.class).getModuleInfo();
            RenderModule renderModule = engine.getModule(RenderModule.class);
            if (moduleInfo != null && renderModule != null) {
                renderModule.resolveQueueConfiguration(moduleInfo.getQueueConfig());
            }
        }
        // Rollback variant of the check in executeAsync: it only finds a path task already
        // registered with the runner, and when none is found creation proceeds unchecked.
        if (MSCHornRollbackConfig.getInstance().getConfig().rollbackNoPreloadNativeRenderWhenWebViewRender) {
            Task pathTask;
            if (MSCConfig.isPathCheckEnabled()) {
                pathTask = taskRunner.findTaskByClass(PathCheckTask.class);
            } else {
                pathTask = taskRunner.findTaskByClass(SetLaunchPathTask.class);
            }
            if (pathTask != null) {
                String path;
                if (MSCConfig.isPathCheckEnabled()) {
                    path = taskRunner.execute((PathCheckTask) pathTask);
                } else {
                    path = taskRunner.execute((SetLaunchPathTask) pathTask);
                }
                if (TextUtils.isEmpty(path)) {
                    path = engine.getAppConfig().getRootPath();
                }
                RendererType renderType = engine.getAppConfig().getRendererTypeByPath(path);
                // Any other type, including null from the app config, ends the task with a null
                // result, so the perf event must be closed here.
                if (renderType != getRenderType()) {
                    MSCLogger.d("BaseCreateRenderTask", "render type no match", path, renderType, this);
                    engine.getPerfEventRecorder().recordEnd(getTaskName());
                    return AsyncResult.completed(null);
                }
            }
        }

        AsyncResult<Integer> result = new AsyncResult<>();
        // Waiting for WebView applies only before any page exists and while a WebView renderer is
        // held; with pages already present or no renderer to wait on, creation starts at once.
        boolean hasPages = engine.getPageManager() != null && engine.getPageManager().getPages().size() > 0;
        if (MSCHornPreloadConfig.shouldWaitForWebViewRender() && !hasPages && WebViewRenderHolder.getWebViewRenderer() != null) {
            // Either of the first two callbacks starts creation; onPreRenderExecuteSuccess does
            // not.
            WebViewRenderHolder.getWebViewRenderer().onPageCreated(new WebViewListener() {
                @Override
                public void onPreloadFinished() {
                    runOnBackground(result);
                }

                @Override
                public void onPreRenderInjected() {
                    runOnBackground(result);
                }

                @Override
                public void onPreRenderExecuteSuccess() {

                }
            });
        } else {
            runOnBackground(result);
        }
        return result;
    }

    private void runOnBackground(AsyncResult<Integer> result) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The id from RenderService becomes the task's value, and the perf event is closed
                // only after the result completes.
                int renderViewId = engine.getModule(RenderService.class).createRenderer(getRenderType());
                result.complete(renderViewId);
                engine.getPerfEventRecorder().recordEnd(getTaskName());
            }
        });
    }

    protected abstract String getTaskName();

    /**
     * Type this task creates, and the type the resolved page path must match.
     */
    protected abstract RendererType getRenderType();
}
