/*
 * Makes sure the packages behind resource paths are on disk, blocking the caller until they are.
 * ensureFiles prefixes each path with a web root and calls ensure, turning any error left in the
 * EnsureResult into a WebViewException. ensure asks UpdateManager2 for each path's package, counts
 * paths already on disk, and loads the rest through the runtime's package loader. A shared counter
 * and a latch, released by countDownIfDone, make the caller wait until every path is settled or
 * one fails.
 */
package com.meituan.msc.common.resource;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.engine.ExceptionValueCallback;
import com.meituan.msc.modules.page.render.webview.WebViewResources;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import com.meituan.msc.modules.update.UpdateManager2;
import com.meituan.msc.modules.update.PackageUpdateListener;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

public class ResFilesEnsurer {
    private static final String TAG = "ResFilesEnsure";

    private final UpdateManager2 packageInfoManager;

    public ResFilesEnsurer(@NonNull UpdateManager2 packageInfoManager) {
        this.packageInfoManager = packageInfoManager;
    }

    public void ensureFiles(boolean skipCheck, String webRoot, String[] paths) throws WebViewResources.WebViewException {
        // Same gate as in ensure: with the rollback flag off, work goes on only when skipCheck is
        // true; with it on, only when isEnableEnsureDioFile() is true.
        if (!MSCHornRollbackConfig.getConfig().rollbackInjectAdvanceBuildConfig) {
            if (!skipCheck) {
                return;
            }
        } else {
            MSCLogger.d(TAG, "injectMetaInfoConfig rollback");
            if (!MSCHornRollbackConfig.isEnableEnsureDioFile()) {
                return;
            }
        }
        EnsureRequest request = new EnsureRequest();
        // Each path is trimmed, loses one leading slash and is appended to webRoot with no
        // separator added, so "app/" and " /pages/a.js" give "app/pages/a.js"; without a webRoot,
        // paths pass through untrimmed.
        if (!TextUtils.isEmpty(webRoot)) {
            String[] resolvedPaths = new String[paths.length];
            int index = 0;
            for (String path : paths) {
                path = path.trim();
                if (path.startsWith("/")) {
                    path = path.substring(1);
                }
                resolvedPaths[index++] = webRoot + path;
            }
            request.paths = resolvedPaths;
        } else {
            request.paths = paths;
        }
        EnsureResult result = new EnsureResult(null);
        // skipCheck is true here, so with the rollback flag off ensure always runs; failure comes
        // back only through result.error.
        ensure(true, request, result);
        if (!TextUtils.isEmpty(result.error)) {
            MSCLogger.error(TAG, "ensure result fail. => " + result.error);
            throw new WebViewResources.WebViewException(result.error);
        }
    }

    public void ensure(boolean skipCheck, @NonNull EnsureRequest request, @NonNull EnsureResult result) {
        if (!MSCHornRollbackConfig.getConfig().rollbackInjectAdvanceBuildConfig) {
            if (!skipCheck) {
                return;
            }
        } else {
            MSCLogger.d(TAG, "injectMetaInfoConfig rollback");
            if (!MSCHornRollbackConfig.isEnableEnsureDioFile()) {
                return;
            }
        }
        String[] paths = request.paths;
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // Counts pending paths and is forced to -1 on a failure so the latch opens at once; with
        // three paths, one empty and one on disk, it stays at 1 until the third load calls back.
        final AtomicInteger successAtomic = new AtomicInteger(paths.length);

        for (String path : paths) {
            if (TextUtils.isEmpty(path)) {
                successAtomic.decrementAndGet();
                countDownIfDone(countDownLatch, successAtomic);
                continue;
            }

            PackageInfoWrapper packageInfo = packageInfoManager.getPackageInfo(path, false);
            if (packageInfo == null) {
                // The error is set and the method returns without waiting, even while loads
                // started for earlier paths are still running.
                result.error = "path is not illegal.";
                successAtomic.set(-1);
                countDownIfDone(countDownLatch, successAtomic);
                return;
            }
            String packagePath = packageInfo.getPackagePath();

            if (!TextUtils.isEmpty(packagePath) && new File(packagePath).exists()) {
                successAtomic.decrementAndGet();
                countDownIfDone(countDownLatch, successAtomic);
            } else {
                loadPackage(packageInfo, new ExceptionValueCallback() {
                    @Override
                    public void onReceiveValue(String value) {
                        onLoaded((String) value);
                    }

                    public void onLoaded(String path) {
                        successAtomic.decrementAndGet();
                        countDownIfDone(countDownLatch, successAtomic);
                    }

                    @Override
                    public void onException(Exception e) {
                        // A null exception or a blank message falls back to a fixed text, so
                        // result.error is not empty after this failure.
                        String message = e != null ? e.getMessage() : null;
                        result.error = TextUtils.isEmpty(message) ? "package load failed." : message;
                        successAtomic.set(-1);
                        countDownIfDone(countDownLatch, successAtomic);
                    }
                });
            }

            MSCLogger.info("AppService", "importScripts: ", path, " -> ", packageInfo);
        }

        // 没有需要等待的路径时直接放行
        countDownIfDone(countDownLatch, successAtomic);

        try {
            // If interrupted, the wait ends after logging and the method returns with whatever
            // error was set so far.
            countDownLatch.await();
        } catch (InterruptedException e) {
            MSCLogger.d(TAG, e.getMessage());
        }
    }

    private void countDownIfDone(@NonNull CountDownLatch countDownLatch, @NonNull AtomicInteger successAtomic) {
        // The count check stops a second countDown; values below zero, such as -1 followed by more
        // decrements, still count as done.
        if (successAtomic.get() <= 0 && countDownLatch.getCount() > 0) {
            countDownLatch.countDown();
        }
    }

    private void loadPackage(@NonNull PackageInfoWrapper packageInfo, @NonNull final ExceptionValueCallback callback) {
        // Without a runtime or package loader, the load fails at once through onException.
        if (packageInfoManager.getRuntime() != null
            && packageInfoManager.getRuntime().getPackageLoader() != null) {
            packageInfoManager.getRuntime().getPackageLoader().loadPackage(packageInfo, "launch",
                new PackageUpdateListener() {
                    @Override
                    public void onPackageUpdated(PackageInfoWrapper packageInfo) {
                        callback.onReceiveValue(null);
                    }

                    @Override
                    public void onPackageListLoaded(List<PackageInfoWrapper> list) {

                    }

                    @Override
                    public void onUpdateStart() {
                        // The start of an update is handled as a failure and releases the waiter
                        // with this message.
                        callback.onException(new Exception("package load canceled."));
                    }

                    @Override
                    public void onUpdateFailed(String error, Exception e) {
                        callback.onException(e);
                    }
                });
        } else {
            callback.onException(new Exception("runtime is not suitable."));
        }
    }
}
