/*
 * Base task for loading business packages through the BasePresenter; subclasses choose the package
 * name. It adapts PackageUpdateListener callbacks into one AsyncResult. Each package update either
 * parks a deferred update in UpdateInfoCache or, for the main package, initialises and validates
 * config. The list-loaded callback marks packages ready, dispatches "AllPackagesReadyForLaunch"
 * and completes the result once config init passes. The failure and start callbacks complete the
 * result with an error.
 */
package com.meituan.msc.modules.launch;

import android.support.annotation.NonNull;

import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.msc.common.support.lang.util.async.AsyncResult;
import com.meituan.msc.common.task.base.AsyncTask;
import com.meituan.msc.common.task.manager.TaskRunner;
import com.meituan.msc.common.utils.ConfigHolder;
import com.meituan.msc.common.utils.UpdateInfoCache;
import com.meituan.msc.modules.app.PageConfig;
import com.meituan.msc.modules.app.exception.AttachmentInfo;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.engine.RenderService;
import com.meituan.msc.modules.manager.NamedValue;
import com.meituan.msc.modules.msi.ApiPortalProvider;
import com.meituan.msc.modules.preload.MSCHornPreloadConfig;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.service.ScriptService;
import com.meituan.msc.modules.update.BasePresenter;
import com.meituan.msc.modules.update.PackageLoadReporter;
import com.meituan.msc.modules.update.PackageUpdateListener;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import com.meituan.dio.file.DioFile;

import java.util.List;

public class PackageLoadTask extends AsyncTask<List<PackageInfoWrapper>> {
    private final MSCEngine engine;
    private String scene;
    private final String logTag;
    /**
     * Starts false; while it is false, the list-loaded callback marks rendering ready and
     * dispatches the ready event.
     */
    private boolean launched = false;

    public PackageLoadTask(@NonNull MSCEngine engine, String logTag, String scene) {
        super(logTag);
        this.engine = engine;
        this.scene = scene;
        // The hex hash code makes each instance's log tag distinct, e.g. "FetchBuzPkgTask@1a2b3c".
        this.logTag = logTag + "@" + Integer.toHexString(hashCode());
    }

    /**
     * Returns null by default; the subclasses return the path from their path task.
     */
    protected String resolvePackageName(TaskRunner taskRunner) {
        return null;
    }

    @Override
    public AsyncResult<List<PackageInfoWrapper>> executeAsync(TaskRunner taskRunner) {
        String packageName = resolvePackageName(taskRunner);
        AsyncResult<List<PackageInfoWrapper>> result = new AsyncResult<>();
        engine.getModule(BasePresenter.class)
                .loadBuzPackages(packageName, scene, new PackageUpdateListener() {
                    @Override
                    public void onPackageUpdated(PackageInfoWrapper updateInfo) {
                        // A pending update is parked only when the page config defers updates; it
                        // is then saved and not used in this launch.
                        if (engine.getModule(PageConfig.class).isUpdateDeferred()
                                && updateInfo.isPendingUpdate()) {
                            // 暂存更新信息，不在本次启动中使用
                            UpdateInfoCache.save(updateInfo.getPackageInfo());
                        } else if (updateInfo.isMainPackage()) {
                            // The main package triggers config init and validation; other
                            // non-deferred packages are ignored here.
                            initConfig();
                            checkPackageValidity(updateInfo);
                        }
                    }

                    // Follows the same rule as FetchBasePackageTask: valid means the local file
                    // exists, cache-valid also needs the resource's cache flag, and either false
                    // value is reported.
                    private void checkPackageValidity(@NonNull PackageInfoWrapper updateInfo) {
                        if (!MSCHornPreloadConfig.enablePackageCheck()) {
                            return;
                        }
                        MSCLogger.d(logTag, "checkPackageInvalidAndReport");
                        DDResource resource = updateInfo.getDDResource();
                        if (resource == null) {
                            return;
                        }
                        boolean valid = (new DioFile(resource.getLocalPath())).exists();
                        boolean cacheValid = valid && resource.isLocalCacheValid();
                        updateInfo.setFileCheckResult(valid, cacheValid);
                        if (!valid || !cacheValid) {
                            PackageLoadReporter.InvalidPackageReporter.getInstance().report(updateInfo, valid);
                        }
                    }

                    // On an exception it reports code 109000 through ScriptService and the
                    // engine's error reporter. It also calls onUpdateFailed, which sets the
                    // result's error, and returns false so the caller does not set a result.
                    private boolean initConfig() {
                        try {
                            engine.getAppConfig().initConfig();
                            engine.getModule(ApiPortalProvider.class).release();
                            return true;
                        } catch (Exception e) {
                            // 业务包初始化错误
                            ScriptService.reportError("initConfig", engine.getAppModule().getAppId());
                            AttachmentInfo info = new AttachmentInfo(109000, "initConfigError");
                            onUpdateFailed("initConfigError", info);
                            // The rollback flag selects the reportError overload, as in
                            // FetchBasePackageTask.
                            if (MSCHornRollbackConfig.getConfig().rollbackLoadErrorReportFix) {
                                engine.getErrorReporter().reportError(109000, e);
                            } else {
                                engine.getErrorReporter().reportError(engine.getLaunchInfo(), 109000, e);
                            }
                            MSCLogger.e(logTag, e, "initConfigError");
                            return false;
                        }
                    }

                    @Override
                    public void onPackageListLoaded(List<PackageInfoWrapper> updateInfo) {
                        if (!launched) {
                            // Because launched is false inside this branch, setPackageReady
                            // receives true.
                            engine.getModule(RenderService.class).setPackageReady(!launched);
                            engine.dispatchEvent(new NamedValue("AllPackagesReadyForLaunch", updateInfo));
                            ConfigHolder.getInstance().update(engine.getAppModule());
                        }
                        // initConfig runs again here even if the main-package callback already ran
                        // it. The result is set only on success; on failure, onUpdateFailed has
                        // already set the error.
                        boolean pass = initConfig();
                        MSCLogger.d(logTag, "onAllPackageLoaded", pass);
                        if (pass) {
                            result.setResult(updateInfo);
                        }
                    }

                    @Override
                    public void onUpdateFailed(String packageName, Exception exception) {
                        MSCLogger.d(logTag, "onPackageLoadFailed");
                        result.setError(exception);
                    }

                    @Override
                    public void onUpdateStart() {
                        MSCLogger.d(logTag, "onPackageLoadCanceled");
                        // The update-start callback completes the result with error code 107000
                        // and the message "download cancel".
                        AttachmentInfo attachmentInfo = new AttachmentInfo(107000, "download cancel", null);
                        result.setError(attachmentInfo);
                    }
                });
        return result;
    }
}
