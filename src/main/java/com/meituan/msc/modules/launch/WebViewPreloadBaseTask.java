/*
 * Fetches the base package through FetchBasePackageTask and, when both WebView preload switches
 * are on, starts the engine's base-package loader on it. The task's result carries the package
 * wrapper and completes before the preload itself finishes, so later tasks get the package without
 * waiting for the preload. Preload outcomes are reported separately through the loader callback:
 * success updates the first-preload state and the timing report, and failure reports an error.
 */
package com.meituan.msc.modules.launch;

import android.support.annotation.NonNull;

import com.meituan.msc.common.support.lang.util.async.AsyncResult;
import com.meituan.msc.common.task.base.AsyncTask;
import com.meituan.msc.common.task.manager.TaskRunner;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.ExceptionValueCallback;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.page.render.webview.WebViewFirstPreloadStateManager;
import com.meituan.msc.modules.page.render.webview.WebViewPerfReporter;
import com.meituan.msc.modules.preload.MSCHornPreloadConfig;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

public class WebViewPreloadBaseTask extends AsyncTask<PackageInfoWrapper> {

    MSCEngine engine;

    public WebViewPreloadBaseTask(@NonNull MSCEngine engine) {
        super("WebViewPreloadBaseTask");
        this.engine = engine;
    }

    @Override
    public AsyncResult<PackageInfoWrapper> executeAsync(TaskRunner taskRunner) {
        MSCLogger.d("webviewInjectBase", "preloadBasePackage step3 start");
        PackageInfoWrapper packageInfoWrapper = taskRunner.executeTask(FetchBasePackageTask.class);
        AsyncResult<PackageInfoWrapper> result = new AsyncResult<>();
        checkPreload(packageInfoWrapper, result);
        return result;
    }

    public void checkPreload(PackageInfoWrapper packageInfoWrapper, AsyncResult<PackageInfoWrapper> result) {
        // 两个预加载开关都开启时才预加载基础包
        if (MSCHornPreloadConfig.isWebViewPreloadEnabled() && MSCHornPreloadConfig.isPreloadBasePackageEnabled()) {
            preloadBasePackage(packageInfoWrapper, result);
        } else {
            // With either switch off, the wrapper passes through unchanged and no preload is
            // started.
            result.complete(packageInfoWrapper);
        }
    }

    public void preloadBasePackage(@NonNull PackageInfoWrapper packageInfoWrapper, @NonNull AsyncResult<PackageInfoWrapper> result) {
        MSCLogger.d("webviewInjectBase", "preloadBasePackage step4 start");
        // Completing before the preload starts means a preload failure never fails this task; it
        // only reaches the error report in onException.
        result.complete(packageInfoWrapper);
        engine.getBasePackageLoader().preload(MSCEnvHelper.getContext(), packageInfoWrapper, new ExceptionValueCallback() {
            @Override
            public void onReceiveValue(String value) {
                onPreloadSuccess((String) value);
            }

            @Override
            public void onException(Exception e) {
                MSCLogger.d("webviewInjectBase", "preloadBasePackage step4 exit");
                // The rollback flag chooses between reporting the error alone and reporting it
                // together with the engine's report context.
                if (MSCHornRollbackConfig.getConfig().rollbackLoadErrorReportFix) {
                    engine.getReporter().reportError(105002, e);
                } else {
                    engine.getReporter().reportErrorWithContext(engine.getReportContext(), 105002, e);
                }
            }

            // Runs only from onReceiveValue, after the loader reports a successful preload.
            public void onPreloadSuccess(String id) {
                MSCLogger.d("webviewInjectBase", "preloadBasePackage step4 success");
                WebViewFirstPreloadStateManager.getInstance().updateStateAfterPreload();
                WebViewPerfReporter.getInstance().reportPart3Time();
            }
        });
    }

}
