/*
 * Loads the base package for an engine launch through the shared PackageDownloader and turns its
 * callback into an AsyncResult. On success the resource is attached to the app module's base
 * package wrapper and registered with the package registry. The load is then reported and checked
 * against a reload version list, and the package is optionally validated on disk before the result
 * is set. On failure the load is reported to the package load reporter and the engine's error
 * reporter, and the result carries the AttachmentInfo as its error. Outside prod, a debug version
 * can replace the default.
 */
package com.meituan.msc.modules.launch;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.msc.common.support.lang.util.async.AsyncResult;
import com.meituan.msc.common.task.base.AsyncTask;
import com.meituan.msc.common.task.manager.TaskRunner;
import com.meituan.msc.dev.aop.PackageDebugAop;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.app.exception.AttachmentInfo;
import com.meituan.msc.modules.container.LaunchParams;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.engine.RuntimeInfoReporter;
import com.meituan.msc.modules.preload.MSCHornPreloadConfig;
import com.meituan.msc.modules.preload.PackageDebugHelper;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.MSCHornBasePackageReloadConfig;
import com.meituan.msc.modules.update.PackageDescriptor;
import com.meituan.msc.modules.update.PackageLoadReporter;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import com.meituan.msc.modules.update.prefetch.PackageDownloader;
import com.meituan.msc.modules.update.prefetch.UpdateCallback;
import com.meituan.msc.util.perf.PerfEventRecorder;
import com.meituan.dio.file.DioFile;

/**
 * 加载基础包
 */
public class FetchBasePackageTask extends AsyncTask<PackageInfoWrapper> {

    /**
     * Package-private; handed unchanged to loadBasePackage as the package name.
     */
    String packageName;
    MSCEngine engine;
    /**
     * Set through setDebugPackageName; when non-empty and not in prod, it becomes the version to
     * load.
     */
    private String debugPackageName;

    public FetchBasePackageTask(@NonNull MSCEngine engine) {
        super("FetchBasePackage");
        this.engine = engine;
    }

    /**
     * Runs only when the preload config enables package checks and the wrapper has a resource. The
     * package is valid when its local file exists, and cache-valid only when it is also valid and
     * the resource reports its cache valid, so a missing file gives (false, false). Either false
     * value triggers an invalid-package report.
     */
    private void checkPackageValidity(@NonNull PackageInfoWrapper updateInfo) {
        if (!MSCHornPreloadConfig.enablePackageCheck()) {
            return;
        }
        String logTag = "DownloadBasePkgTask";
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

    @Override
    public AsyncResult<PackageInfoWrapper> executeAsync(TaskRunner taskRunner) {
        PerfEventRecorder perfEventRecorder = engine.getPerfEventRecorder();
        // Records the downloader's current pendingRequest on the engine before the load call is
        // issued.
        engine.basePackageRequest = PackageDownloader.getInstance().pendingRequest;
        final AsyncResult<PackageInfoWrapper> result = new AsyncResult<>();

        //本地Debug调试时，使用传递的版本
        String version = resolveDebugPackageName(engine.getLaunchParams());
        //调用加载基础包接口
        PackageDownloader.getInstance().loadBasePackage(perfEventRecorder, engine.getLaunchParams(), version,
                packageName, createLoadCallback(result, version));
        // Returned unfinished; the callback from createLoadCallback later completes it with a
        // wrapper or an error.
        return result;
    }

    private UpdateCallback<DDResource> createLoadCallback(final AsyncResult<PackageInfoWrapper> result,
                                                          final String version) {
        // Captured when the callback is built, just before the load call, so the reported duration
        // covers the whole loadBasePackage round trip.
        final long startTime = System.currentTimeMillis();
        return new UpdateCallback<DDResource>() {
            @Override
            public void onSuccess(@NonNull DDResource resource) {
                PackageInfoWrapper packageInfoWrapper = engine.getAppModule().getBasePackageWrapper();
                packageInfoWrapper.setDDResource(resource);
                packageInfoWrapper.setLoadTime(startTime, System.currentTimeMillis());
                engine.getPackageRegistry().setBasePackage(packageInfoWrapper);
                RuntimeInfoReporter.setBasePkgVersion(engine, packageInfoWrapper);
                // The md5 field holds "network" or "local", depending on where the resource came
                // from, rather than a file hash.
                PackageDescriptor descriptor = new PackageDescriptor.Builder()
                        .withMd5(resource.isFromNet() ? "network" : "local")
                        .withEnv(engine.getAppModule().getEnv())
                        .withScene(packageInfoWrapper.getScene())
                        .withPath(EngineHelper.getPagePath(engine))
                        .build();
                PackageLoadReporter loadReporter = PackageLoadReporter.create(engine);
                loadReporter.reportLoadDuration(descriptor, System.currentTimeMillis() - startTime);
                loadReporter.reportLoadSuccess(descriptor);

                // The reload check runs before validation and before the result is set, so a
                // listed version starts a reload while this launch still receives the loaded
                // wrapper.
                reloadIfNeeded(resource);
                // 校验包文件是否存在且缓存有效
                checkPackageValidity(packageInfoWrapper);
                MSCLogger.d(tag, "loadLatestBasePackage success");
                result.setResult(packageInfoWrapper);
            }

            @Override
            public void onError(String errorMsg, AttachmentInfo attachmentInfo) {
                PackageInfoWrapper packageInfoWrapper = engine.getAppModule().getBasePackageWrapper();
                PackageDescriptor descriptor = new PackageDescriptor.Builder()
                        .withEnv(packageInfoWrapper.getEnv())
                        .withScene(packageInfoWrapper.getScene())
                        .withPath(EngineHelper.getPagePath(engine))
                        .build();
                PackageLoadReporter.create(engine).reportLoadFailed(descriptor, attachmentInfo);

                // The rollback flag selects the reportError overload: true passes only the code
                // and info, false also passes the engine's launch info.
                if (MSCHornRollbackConfig.getConfig().rollbackLoadErrorReportFix) {
                    engine.getErrorReporter().reportError(attachmentInfo.getErrorCode(), attachmentInfo);
                } else {
                    engine.getErrorReporter().reportError(engine.getLaunchInfo(), attachmentInfo.getErrorCode(),
                            attachmentInfo);
                }
                MSCLogger.d(tag, "loadLatestBasePackage failed:", version);
                // Awaiting code receives the same AttachmentInfo that was just reported.
                result.setError(attachmentInfo);
            }
        };
    }

    /**
     * Asks the horn reload config whether the loaded version is in its reload list. If so, the
     * downloader reloads the base package, and the reload is reported with that list and the
     * resource's origin.
     */
    private void reloadIfNeeded(DDResource resource) {
        String[] neededReloadVersions = MSCHornBasePackageReloadConfig.getConfig().getReloadVersions();
        if (!MSCHornBasePackageReloadConfig.getConfig().needReload(resource.getVersion(), neededReloadVersions)) {
            return;
        }
        MSCLogger.d(tag, "loadLatestBasePackage failed, version in reload list:" + resource.getVersion());
        PackageDownloader.getInstance().reloadBasePackage();
        PackageLoadReporter loadReporter = PackageLoadReporter.create(engine);
        loadReporter.reportReload(neededReloadVersions, resource.isFromNet() ? "network" : "local");
    }

    /**
     * Returns null in prod. Otherwise an explicitly set debug name wins over the launch's msc
     * version and the locked one.
     */
    @Nullable
    private String resolveDebugPackageName(@Nullable LaunchParams launchParams) {
        if (MSCEnvHelper.getEnvInfo().isProdEnv()) {
            return null;
        }
        if (!TextUtils.isEmpty(debugPackageName)) {
            return debugPackageName;
        }
        // With no explicit debug name, PackageDebugAop chooses from the debug info and the
        // launch's msc version, which is null when there are no launch params.
        return PackageDebugAop.getBasePkgVersionOfDebug(PackageDebugHelper.debugInfo,
                launchParams != null ? launchParams.getMscVersion() : null);
    }

    public void setDebugPackageName(String debugPackageName) {
        this.debugPackageName = debugPackageName;
    }
}
