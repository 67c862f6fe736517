/*
 * Sends the app-route event once a launch or route parameter task has produced an AppRouteParam.
 * executeAsync looks up the parameter task in the shared TaskRunner, runs it through the runner,
 * and hands the route, navigate type and host to dispatchAppRoute. The returned result completes
 * when a parameter was produced and fails when none was. dispatchAppRoute notifies the AppStateApi
 * module, records a trace span and a report stage, tells the container host, and finally calls the
 * global listener.
 */
package com.meituan.msc.modules.launch;

import com.meituan.msc.common.support.lang.util.async.AsyncResult;
import com.meituan.msc.common.task.base.AsyncTask;
import com.meituan.msc.common.task.base.Task;
import com.meituan.msc.common.task.manager.TaskRunner;
import com.meituan.msc.modules.AppRouteListener;
import com.meituan.msc.modules.api.legacy.appstate.AppStateApi;
import com.meituan.msc.modules.container.ContainerActivity;
import com.meituan.msc.modules.container.ContainerHost;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.app.exception.AttachmentInfo;
import com.meituan.msc.modules.page.Page2;
import com.meituan.msc.modules.page.render.AppRouteParam;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.util.perf.PerfTracer;

public class AppRouteTask extends AsyncTask<Void> {

    private final MSCEngine engine;

    public AppRouteTask(MSCEngine engine) {
        super("AppRouteTask");
        this.engine = engine;
    }

    @Override
    public AsyncResult<Void> executeAsync(TaskRunner taskRunner) {
        // 查找 ContainerLaunchParam.class和Page2.RouteLaunchParam.class任务是否存在
        Task<?> launchParamTask = taskRunner.findTaskByClass(ContainerActivity.ContainerLaunchParam.class);
        Task<?> routeParamTask = taskRunner.findTaskByClass(Page2.RouteLaunchParam.class);

        AppRouteParam appRouteParam = null;

        // The container launch parameter wins when both tasks are registered; the route parameter
        // task is consulted only when no launch task exists.
        if (launchParamTask != null) {
            MSCLogger.d("AppRouteTask", "AppRouteTask from launch");
            appRouteParam = taskRunner.execute((ContainerActivity.ContainerLaunchParam) launchParamTask);
        } else if (routeParamTask != null) {
            MSCLogger.d("AppRouteTask", "AppRouteTask from route");
            appRouteParam = taskRunner.execute((Page2.RouteLaunchParam) routeParamTask);
        }

        AsyncResult<Void> result = new AsyncResult<>();
        // A null parameter covers two cases, no task found and a task that produced null; either
        // way the result fails instead of completing.
        if (appRouteParam != null) {
            dispatchAppRoute(appRouteParam.getAppRoute(), appRouteParam.getNavigateType(), appRouteParam.getContainerHost());
            result.complete(null);
        } else {
            MSCLogger.e("AppRouteTask", "appRouteParam is null");
            result.fail(new AttachmentInfo(
                    114000, "appRouteParam is null", null));
        }
        return result;
    }

    private void dispatchAppRoute(String appRoute, int navigateType, ContainerHost containerHost) {
        // send AppRoute event
        AppStateApi appStateApi = engine.getModule(AppStateApi.class);
        if (appStateApi != null) {
            MSCLogger.d("AppRouteTask", "Real_Send_OnAppRoute",
                    (null == appRoute || appRoute.length() >= 4000) ? "too long..." : appRoute, navigateType);
            appStateApi.onAppRoute(appRoute, navigateType);
        } else {
            MSCLogger.d("AppRouteTask", "Cancel_Send_OnAppRoute_When_AppStateModule_Is_Null", appRoute, navigateType);
        }

        PerfTracer.getPrimaryTracer().instantSpan("send_app_route").end();

        engine.getReporter().markStage("App_Router");
        if (containerHost != null) {
            containerHost.onAppRouteSent();
        }

        // Call App Route Listener
        if (AppRouteListener.getListener() != null) {
            AppRouteListener.getListener().onAppRoute(engine, appRoute, navigateType);
        }
    }
}
