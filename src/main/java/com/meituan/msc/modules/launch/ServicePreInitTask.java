/*
 * Sends the app-launch page-preload message to the AppStateApi module on a background thread.
 * executeAsync returns its result at once and the worker completes it later. The worker resolves
 * the launch path through PathCheckTask or SetLaunchPathTask, derives the renderer type and tab
 * flag from the engine's config, and reads the app id and name from FetchMetaInfoTask. It then
 * sends the preload and marks the engine as having sent it. The result completes with null on
 * every path, including disabled pre-init, a missing metadata task and any caught Exception, so
 * this task does not fail the launch chain.
 */
package com.meituan.msc.modules.launch;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.msc.common.support.lang.util.async.AsyncResult;
import com.meituan.msc.common.config.MSCConfig;
import com.meituan.msc.common.task.base.AsyncTask;
import com.meituan.msc.common.task.base.Task;
import com.meituan.msc.common.task.manager.TaskRunner;
import com.meituan.msc.common.utils.JsonArrays;
import com.meituan.msc.modules.api.legacy.appstate.AppStateApi;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.AppInfo;
import com.meituan.msc.util.perf.PerfTracer;
import com.sankuai.android.jarvis.Jarvis;

import java.util.HashMap;
import java.util.Map;

/**
 * 在后台线程中向 AppStateApi 发送页面预加载信息
 */
public class ServicePreInitTask extends AsyncTask<Void> {

    MSCEngine engine;
    Boolean preloadFlag;

    public ServicePreInitTask(@NonNull MSCEngine engine,
                              Boolean preloadFlag) {
        super("ServicePreInitTask");
        this.engine = engine;
        this.preloadFlag = preloadFlag;
    }

    @Override
    public AsyncResult<Void> executeAsync(TaskRunner taskRunner) {
        AsyncResult<Void> result = new AsyncResult<>();
        // Work is submitted to a fresh single-thread executor, so executeAsync returns before the
        // preload is sent and callers wait on the result instead.
        Jarvis.newSingleThreadExecutor("MSC-Launch-ServicePreInit").submit(new Runnable() {
            @Override
            public void run() {
                try {
                if (!engine.getAppUpdateConfig().isServicePreInitEnabled()) {
                    result.complete(null);
                    return;
                }
                PerfTracer.beginSpan("ServicePreInitTask");

                // Starts empty so that a missing path task, or one returning null or an empty
                // string, falls back to the app config's root path below.
                String path = "";
                RendererType rendererType = RendererType.WEBVIEW;
                // With path checking on, the validated PathCheckTask result is used; otherwise the
                // raw SetLaunchPathTask result is used.
                if (MSCConfig.isPathCheckEnabled()) {
                    Task<?> checkPathTaskTemp = taskRunner.findTaskByClass(PathCheckTask.class);
                    if (checkPathTaskTemp != null) {
                        path = taskRunner.execute((PathCheckTask) checkPathTaskTemp);
                    }
                } else {
                    Task<?> setLaunchPathTaskTemp = taskRunner.findTaskByClass(SetLaunchPathTask.class);
                    if (setLaunchPathTaskTemp != null) {
                        path = taskRunner.execute((SetLaunchPathTask) setLaunchPathTaskTemp);
                    }
                }
                if (TextUtils.isEmpty(path)) {
                    path = engine.getAppConfig().getRootPath();
                }
                // The renderer type follows the final path, so a fallback to the root path also
                // picks the root page's renderer.
                rendererType = engine.getAppConfig().getRendererType(path);

                final Task<?> fetchMetaInfoTaskTemp = taskRunner.findTaskByClass(FetchMetaInfoTask.class);

                if (fetchMetaInfoTaskTemp == null) {
                    MSCLogger.d("ServicePreInitTask", "fetchMetaInfoTask is null");
                    PerfTracer.endSpan("ServicePreInitTask");
                    result.complete(null);
                    return;
                }
                AppInfo appInfo2 = taskRunner.execute((FetchMetaInfoTask) fetchMetaInfoTaskTemp);
                AppStateApi api = engine.getModule(AppStateApi.class);
                Map<String, Object> map = new HashMap<>();
                map.put("path", path);
                // Any renderer other than WEBVIEW is reported as "native".
                map.put("engineType", rendererType == RendererType.WEBVIEW ? "webview" : "native");
                map.put("isTab", engine.getAppUpdateConfig().isTabPage(path));
                map.put("appId", appInfo2.getAppId());
                map.put("appName", appInfo2.getAppName());
                map.put("openType", "appLaunch");
                api.onPagePreload(JsonArrays.toJson(map).toString(), -1);
                // Set only after onPagePreload returns, so an exception there leaves the flag
                // unset and is caught below.
                engine.setPagePreloadSent(true);
                MSCLogger.d("ServicePreInitTask", "AppListener-onPagePreload sended");

                PerfTracer.endSpan("ServicePreInitTask");
                result.complete(null);
                } catch (Exception e) {
                    MSCLogger.d("ServicePreInitTask", "service pre-init failed: " + e);
                    result.complete(null);
                }
            }
        });
        return result;
    }
}
