package com.meituan.msc.modules.launch;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.msc.common.config.MSCConfig;
import com.meituan.msc.common.support.lang.util.async.AsyncResult;
import com.meituan.msc.common.task.TaskManager;
import com.meituan.msc.common.task.base.Task;
import com.meituan.msc.modules.container.ContainerHost;
import com.meituan.msc.modules.app.exception.AttachmentInfo;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.manager.UpdateManager;
import com.meituan.msc.modules.page.render.AppRouteParam;
import com.meituan.msc.modules.page.render.IRendererCreator;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.AppInfo;
import com.meituan.msc.modules.update.bean.CheckUpdateParams;
import com.meituan.msc.modules.update.callback.UpdateCallback;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The launch of a mini-program in an engine as a graph of tasks: its meta info, the launch path,
 * the base library and business packages, the path check against the app config, the container's
 * route and at last the AppRoute event to the mini-program's JS; beside them the data prefetch of
 * the page and the native renderers its page type needs. The engine counts as launched once
 * every task has succeeded.
 */
public final class LaunchTaskManager {

    private static final String TAG = "LaunchTaskManager";
    public static final String SCENE_LAUNCH = "launch";

    private LaunchTaskManager() {
    }

    public static AsyncResult<TaskManager> launch(final MSCEngine engine, Task<AppRouteParam> launchParamTask,
                                                  @Nullable String targetPath) {
        TaskManager tasks = new TaskManager();
        FetchMetaInfoTask metaInfo = new FetchMetaInfoTask(engine);
        SetLaunchPathTask launchPath = new SetLaunchPathTask(engine, targetPath);
        FetchBasePackageTask basePackage = new FetchBasePackageTask(engine);
        FetchBuzPackageTask buzPackage = new FetchBuzPackageTask(engine, SCENE_LAUNCH);
        AppRouteTask appRoute = new AppRouteTask(engine);
        DataPrefetchTask dataPrefetch = createDataPrefetchTask(engine, launchParamTask);
        ServicePreInitTask servicePreInit = new ServicePreInitTask(engine, false);
        List<Task<?>> targets = new ArrayList<>(Arrays.asList(appRoute, dataPrefetch));
        tasks.addTask(metaInfo);
        tasks.addTask(launchPath, metaInfo);
        tasks.addTask(basePackage);
        tasks.addTask(buzPackage, launchPath);
        if (MSCConfig.isPathCheckEnabled()) {
            PathCheckTask pathCheck = new PathCheckTask(targetPath, engine.getAppUpdateConfig());
            FetchSubPackageTask subPackage = new FetchSubPackageTask(engine, SCENE_LAUNCH);
            tasks.addTask(pathCheck, launchPath, buzPackage);
            tasks.addTask(subPackage, pathCheck);
            tasks.addTask(dataPrefetch, metaInfo, pathCheck);
            // The page the container opens attaches to the data prefetch, so the prefetch is started first.
            tasks.addTask(launchParamTask, subPackage, basePackage, dataPrefetch);
            tasks.addTask(servicePreInit, metaInfo, pathCheck);
            addRenderTasks(tasks, engine, pathCheck, targets, pathCheck, basePackage);
        } else {
            tasks.addTask(dataPrefetch, metaInfo, launchPath);
            tasks.addTask(launchParamTask, buzPackage, basePackage, dataPrefetch);
            tasks.addTask(servicePreInit, metaInfo, launchPath);
            addRenderTasks(tasks, engine, launchPath, targets, launchPath, buzPackage, basePackage);
        }
        tasks.addTask(appRoute, launchParamTask, servicePreInit);
        MSCLogger.i(TAG, "launch", engine.getAppId(), targetPath);
        AsyncResult<TaskManager> result = tasks.executeTasks(targets.toArray(new Task<?>[0]));
        result.whenComplete((done, error) -> {
            if (error == null) {
                engine.getAppModule().setAppLoaded(true);
                MSCLogger.i(TAG, "launched", engine.getAppId(), engine.path);
                checkForUpdate(engine);
            }
        });
        return result;
    }

    /**
     * Each renderer creator adds the tasks that make its renderer ahead of the page, once the path
     * and the packages they need are there; the launch waits for the tasks it names.
     */
    private static void addRenderTasks(TaskManager tasks, MSCEngine engine, Task<?> startInitRenderTask,
                                       List<Task<?>> targets, Task<?>... depend) {
        for (IRendererCreator creator : ServiceLoader.loadInstances(IRendererCreator.class, null)) {
            creator.addCreateRenderTaskIfNotExist(tasks, engine, depend);
            creator.addRenderTasks(tasks, engine, startInitRenderTask, targets);
        }
    }

    /**
     * Asks the package service in the background whether a newer version than the launched one is
     * published; its main package comes with the answer, and the mini-program hears the outcome
     * through the engine's UpdateManager.
     */
    private static void checkForUpdate(final MSCEngine engine) {
        final UpdateManager updates = engine.getModule(UpdateManager.class);
        AppInfo launched = engine.getAppInfo();
        if (updates == null || launched == null) {
            return;
        }
        final String version = launched.getVersion();
        com.meituan.msc.modules.update.callback.UpdateManager.getInstance().checkUpdate(
                new CheckUpdateParams(engine.getAppId(), 2), new UpdateCallback<AppInfo>() {
                    @Override
                    public void onResult(@NonNull AppInfo appInfo) {
                        if (engine.destroyed) {
                            return;
                        }
                        if (TextUtils.equals(version, appInfo.getVersion())) {
                            updates.setStatus(UpdateManager.UpdateStatus.STATUS_APP_NOT_HAS_UPDATE);
                        } else {
                            updates.setStatus(UpdateManager.UpdateStatus.STATUS_APP_HAS_UPDATE);
                            updates.setStatus(UpdateManager.UpdateStatus.STATUS_APP_DOWNLOAD_SUCCESS);
                        }
                    }

                    @Override
                    public void onResultWithInfo(String appId, AttachmentInfo info) {
                        if (!engine.destroyed && info.getErrorCode()
                                == com.meituan.msc.modules.update.callback.UpdateManager.ERROR_DOWNLOAD) {
                            updates.setStatus(UpdateManager.UpdateStatus.STATUS_APP_HAS_UPDATE);
                            updates.setStatus(UpdateManager.UpdateStatus.STATUS_APP_DOWNLOAD_FAIL);
                        }
                    }
                });
    }

    /**
     * The data prefetch of the launched page, kept under the container's id as its route.
     */
    private static DataPrefetchTask createDataPrefetchTask(MSCEngine engine, Task<AppRouteParam> launchParamTask) {
        ContainerHost host = launchParamTask instanceof ContainerTask ? ((ContainerTask) launchParamTask).container.get() : null;
        return new DataPrefetchTask(engine, host != null ? host.getContainerId() : -1, System.currentTimeMillis(),
                host != null && host.isWidget());
    }
}
