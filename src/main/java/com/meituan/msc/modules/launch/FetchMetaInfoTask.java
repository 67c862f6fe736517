/*
 * Resolves the meta info (AppInfo) that an engine launches with, as an async task. If the engine's
 * app module already holds meta info, the task completes at once with it and makes no request.
 * Otherwise it asks UpdateManager with the engine's app id, plus the check-update URL when the
 * engine has a CheckUpdateModule. On success the info is stored on the app module and reported
 * before the result completes. On failure the error is reported and the result fails with the
 * AttachmentInfo.
 */
package com.meituan.msc.modules.launch;

import android.support.annotation.NonNull;

import com.meituan.msc.common.support.lang.util.async.AsyncResult;
import com.meituan.msc.common.task.base.AsyncTask;
import com.meituan.msc.common.task.manager.TaskRunner;
import com.meituan.msc.modules.app.CheckUpdateModule;
import com.meituan.msc.modules.app.exception.AttachmentInfo;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.RuntimeInfoReporter;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.AppInfo;
import com.meituan.msc.modules.update.bean.CheckUpdateParams;
import com.meituan.msc.modules.update.callback.UpdateCallback;
import com.meituan.msc.modules.update.callback.UpdateManager;

/**
 * 获取小程序 metaInfo
 * The meta info of the version the engine launches: the one the engine holds already (a preload),
 * else the one the package service names; it is set on the engine before the task completes.
 */
public class FetchMetaInfoTask extends AsyncTask<AppInfo> {

    private final MSCEngine engine;

    public FetchMetaInfoTask(@NonNull MSCEngine engine) {
        super("FetchMetaInfoTask");
        this.engine = engine;
    }

    @Override
    public AsyncResult<AppInfo> executeAsync(TaskRunner taskRunner) {
        // Reusing the module's info means a second launch of a prepared engine makes no network
        // request and completes synchronously.
        AppInfo current = engine.getAppModule().getMetaInfo();
        if (current != null) {
            return AsyncResult.completed(current);
        }
        final AsyncResult<AppInfo> result = new AsyncResult<>();
        CheckUpdateParams params = new CheckUpdateParams(engine.getAppId(), 2);
        CheckUpdateModule checkUpdate = engine.getModule(CheckUpdateModule.class);
        if (checkUpdate != null) {
            params.checkUpdateUrl = checkUpdate.getCheckUpdateUrl();
        }
        UpdateManager.getInstance().getMetaInfo(params, new UpdateCallback<AppInfo>() {
            @Override
            public void onResult(@NonNull AppInfo appInfo) {
                // setAppInfo runs before setResult, so the engine already holds the info when
                // tasks that depend on this one start.
                engine.getAppModule().setAppInfo(appInfo);
                RuntimeInfoReporter.setBizPkgInfo(engine, appInfo);
                MSCLogger.d(tag, "meta info", appInfo.getAppId(), appInfo.getVersion());
                result.setResult(appInfo);
            }

            @Override
            public void onResultWithInfo(String appId, AttachmentInfo info) {
                MSCLogger.d(tag, "meta info failed", appId, info.getErrorCode());
                // The failure is reported against the engine's launch info first, then the result
                // fails with the same AttachmentInfo, which carries the error code.
                engine.getErrorReporter().reportError(engine.getLaunchInfo(), info.getErrorCode(), info);
                result.setError(info);
            }
        });
        return result;
    }
}
