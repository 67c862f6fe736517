/*
 * Runs app startup once, in two stages, on the main thread. init stores the Application, fills
 * both task lists, runs the sync list in order, and then tries the async list. The async list
 * waits for AgreementManager.agreed; if it is false at that point, a later call to the public
 * runAsyncTasks starts it. Two flags make registration and the async stage each happen at most
 * once.
 */
package com.meituan.banma.starfire.init;

import android.app.Application;
import android.support.annotation.UiThread;

import com.meituan.banma.starfire.agreement.AgreementManager;
import com.meituan.banma.starfire.init.tasks.ActivityLifecycleTask;
import com.meituan.banma.starfire.init.tasks.AnalyzerTask;
import com.meituan.banma.starfire.init.tasks.ServiceLoaderTask;
import com.meituan.banma.starfire.init.tasks.SsoTask;
import com.meituan.banma.starfire.init.tasks.UnionIdTask;
import com.meituan.banma.starfire.init.tasks.AppInfoTask;
import com.meituan.banma.starfire.init.tasks.AppToPhoneTask;
import com.meituan.banma.starfire.init.tasks.NcModuleTask;
import com.meituan.banma.starfire.init.tasks.CatTask;
import com.meituan.banma.starfire.init.tasks.CommonBaseTask;
import com.meituan.banma.starfire.init.tasks.CommonTask;
import com.meituan.banma.starfire.init.tasks.CrashReporterTask;
import com.meituan.banma.starfire.init.tasks.DataBoardTask;
import com.meituan.banma.starfire.init.tasks.HornTask;
import com.meituan.banma.starfire.init.tasks.ImTask;
import com.meituan.banma.starfire.init.tasks.ImageLoaderTask;
import com.meituan.banma.starfire.init.tasks.InstrumentationTask;
import com.meituan.banma.starfire.init.tasks.JarvisTask;
import com.meituan.banma.starfire.init.tasks.KnbTask;
import com.meituan.banma.starfire.init.tasks.LoganTask;
import com.meituan.banma.starfire.init.tasks.MBarDynloaderTask;
import com.meituan.banma.starfire.init.tasks.MtGuardTask;
import com.meituan.banma.starfire.init.tasks.MetricsTask;
import com.meituan.banma.starfire.init.tasks.MonitorTask;
import com.meituan.banma.starfire.init.tasks.MrnTask;
import com.meituan.banma.starfire.init.tasks.MscTask;
import com.meituan.banma.starfire.init.tasks.MsiTask;
import com.meituan.banma.starfire.init.tasks.PushTask;
import com.meituan.banma.starfire.init.tasks.RetrofitMtTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * app 初始化管理类
 */
public class InitManager {

    /**
     * Eagerly created singleton; every caller shares the same lists and flags.
     */
    private static InitManager instance = new InitManager();

    /**
     * Set on each init call; every task receives it, and registerTasks uses it for the
     * main-process check.
     */
    private Application application;
    private List<InitTask> syncTasks = new ArrayList<>();
    /**
     * Despite the name, runAsyncTasks calls each of these directly, in list order, on the calling
     * thread.
     */
    private List<InitTask> asyncTasks = new ArrayList<>();

    private boolean initialized = false;
    private boolean asyncStarted = false;

    public static InitManager getInstance() {
        return instance;
    }

    /**
     * 需要在主线程调用
     */
    @UiThread
    public void init(final Application app) {
        // Assigned before the guard, so a repeated init replaces the stored Application but
        // registers and runs nothing again.
        this.application = app;

        if (initialized) {
            return;
        }
        // Set before any task runs, so a task that calls init again returns at once instead of
        // adding every task to the lists a second time.
        initialized = true;

        // Must follow the assignment above, because registerTasks passes application to the
        // main-process check.
        registerTasks();
        runSyncTasks();
    }

    /**
     * 向 InitManager 注册所有的任务
     */
    private void registerTasks() {
        syncTasks.addAll(Arrays.asList(
                new DataBoardTask(),
                new InstrumentationTask(),
                new CommonBaseTask()
        ));
        // Run in this order: HornTask first, then AppInfoTask, ahead of the later tasks whose
        // callbacks read AppInfo.
        asyncTasks.addAll(Arrays.asList(
                new HornTask(),
                new AppInfoTask(),
                new UnionIdTask(),
                new ServiceLoaderTask(),
                new LoganTask(),
                new CatTask(),
                new CrashReporterTask(),
                new RetrofitMtTask(),
                new MetricsTask(),
                new AnalyzerTask(),
                new CommonTask(),
                new PushTask(),
                new MtGuardTask(),
                new MonitorTask(),
                new ImageLoaderTask(),
                new SsoTask(),
                new NcModuleTask()
        ));

        // 仅在主进程初始化的task
        if (com.meituan.banma.starfire.utility.ProcessUtils.isMainProcess(application)) {
            // Nine more tasks are added only in the main process, so they always run after the
            // seventeen shared ones.
            asyncTasks.addAll(Arrays.asList(
                    new JarvisTask(),
                    new MsiTask(),
                    new KnbTask(),
                    new MrnTask(),
                    new MscTask(),
                    new AppToPhoneTask(),
                    new ActivityLifecycleTask(),
                    new MBarDynloaderTask(),
                    new ImTask()
            ));
        }
    }

    /**
     * 按照注册顺序运行所有同步任务
     */
    @UiThread
    private void runSyncTasks() {
        // Order is DataBoardTask, InstrumentationTask, then CommonBaseTask; an exception from any
        // of them ends the loop and skips runAsyncTasks.
        for (InitTask task : syncTasks) {
            task.run(application);
        }

        runAsyncTasks();
    }

    /**
     * 运行异步任务
     */
    @UiThread
    public void runAsyncTasks() {

        // Without agreement this returns before setting asyncStarted, so a later call can still
        // run the list.
        if (!AgreementManager.agreed) {
            return;
        }

        // 如果异步任务已执行过，则不再重复执行
        if (asyncStarted) {
            return;
        }
        // Set before the loop, so a repeat call, including one made after a task has thrown, runs
        // nothing.
        asyncStarted = true;

        for (InitTask task : asyncTasks) {
            task.run(application);
        }
    }
}
