/*
 * Fetches an app's main package ahead of use and passes the outcome to listeners and reporters.
 * Before fetching, it stops early if a page is launching or if storage management forbids
 * pre-download. In both cases it records a reason in UpdateManager's static fields, and the
 * caller's callback is never invoked. On success, the first app entry of the returned meta info
 * becomes an AppInfo and a PackageInfoWrapper carrying the downloaded resource. That wrapper then
 * goes to the caller, to the code cache (unless skipped), to the prefetch record and to three
 * reporters. On failure, the error is forwarded to the caller and reported in a way that depends
 * on the failure code.
 */
package com.meituan.msc.modules.update;

import android.support.annotation.Nullable;

import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfo;
import com.meituan.android.mercury.msc.adaptor.callback.MainPackageCallback;
import com.meituan.android.mercury.msc.adaptor.core.LoadError;
import com.meituan.android.mercury.msc.adaptor.core.MainPackageFetcher;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.msc.modules.container.StateFlag;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.service.codecache.CodeCacheConfig;
import com.meituan.msc.modules.service.codecache.CodeCacheManager;
import com.meituan.msc.modules.storage.StorageManageUtil;
import com.meituan.msc.modules.update.bean.AppInfo;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import com.meituan.msc.modules.update.callback.UpdateManager;
import com.meituan.msc.modules.update.prefetch.PackageDownloader;
import com.meituan.msc.modules.update.prefetch.PrefetchPackageManager;
import com.meituan.msc.modules.update.prefetch.PreloadRollbackChecker;

public final class PackagePreDownloader {
    /**
     * 预下载主包，以下情况直接返回：
     * 1.有页面正在启动时
     * 2.需要检查存储管理且存储管理不允许预下载时
     */
    public static void preDownloadMainPackage(final String appId, final boolean shouldCheckStorage, final String scene, final PackagePreDownloader.PreDownloadCallback callback) {
        // The launch check comes first, so an active launch cancels even when storage would allow
        // pre-download. It is also the only path that sets preDownloadCancelled.
        if (StateFlag.instance.isEnabled()) {
            UpdateManager.preDownloadCancelled = true;
            UpdateManager.cancelReason = "pre download cancel,has page launching";
            MSCLogger.info("PackagePreDownloadManager", UpdateManager.cancelReason);
            return;
        }

        if (shouldCheckStorage) {
            if (!StorageManageUtil.isPreDownloadAllowed(appId)) {
                final String msg = "MSC prefetch is disabled by storage management";
                // Only the reason is recorded here; preDownloadCancelled keeps whatever value it
                // already had.
                UpdateManager.cancelReason = msg;
                MSCLogger.warn("PackagePreDownloadManager", msg, appId);
                return;
            }
        }
        MSCLogger.info("PackagePreDownloadManager", "[MSC][PreDownload]start:", appId);
        // Whether rollback is allowed is derived from the scene, and the fetch settings come from
        // the UpdateManager singleton's current config.
        MainPackageFetcher.fetch(appId, scene, PreloadRollbackChecker.isAllowedScene(scene), UpdateManager.getInstance().getConfig(), new MainPackageCallback() {
            @Override
            public void onSuccess(@Nullable MSCMetaInfo metaInfo, @Nullable DDResource resource) {
                // A null resource or an empty app list ends the success path without calling the
                // callback, so the caller hears nothing in that case.
                if (resource == null) {
                    MSCLogger.error("PackagePreDownloadManager", "predownloadMainPackageByAppId resource is null", appId);
                    return;
                }
                if (metaInfo == null || metaInfo.getMscApps() == null || metaInfo.getMscApps().isEmpty()) {
                    MSCLogger.error("PackagePreDownloadManager", "predownloadMainPackageByAppId metaInfo is null", appId);
                    return;
                }

                MSCLogger.info("PackagePreDownloadManager", "[MSC][PreDownload]end:", appId, metaInfo, resource);
                // Only the first app entry is used, and any further entries in the list are
                // ignored.
                final MSCAppMetaInfo metaInfoMSCApp = metaInfo.getMscApps().get(0);
                AppInfo appInfo = new AppInfo(metaInfoMSCApp);
                final PackageInfoWrapper packageInfoWrapper = appInfo.toPackageInfoWrapper();
                // Attaching the resource before any hand-off means the caller, code cache,
                // prefetch record and reporters all see the downloaded files.
                packageInfoWrapper.setResource(resource);

                if (callback != null) {
                    // The caller gets its own AppInfo, but the same packageInfoWrapper that the
                    // code cache and prefetch record receive below.
                    callback.onSuccess(new AppInfo(metaInfoMSCApp),packageInfoWrapper);
                }

                // The code cache is keyed by app id plus the version from the meta info, and an
                // app configured to skip code cache saves nothing.
                if (!CodeCacheConfig.INSTANCE.isCodeCacheSkipped(appId)) {
                    // 缓存 codeCache 到本地.
                    CodeCacheManager.getInstance().save(appId, metaInfoMSCApp.getVersion(), packageInfoWrapper);
                }
                // 记录主包预下载信息
                PrefetchPackageManager.recordPackage(appId, packageInfoWrapper);
                // Success is reported in three ways: as a per-app preload success, as a download
                // result with a null error, and to the downloader under the tag "preDownload".
                PackagePreLoadReporter.forApp(appId).reportSuccess();
                PackagePreLoadReporter.reportDownloadResult(appId, metaInfoMSCApp.getVersion(), packageInfoWrapper, null);
                PackageDownloader.getInstance().report("preDownload", packageInfoWrapper);
            }
            @Override
            public void onFail(int code, @Nullable LoadError error) {
                MSCLogger.error("PackagePreDownloadManager", "predownloadMainPackageByAppId fail", appId, error);
                if (callback != null) {
                    callback.onFail(code, error);
                }
                // Code 1 counts as a preload failure and code 2 as a download-result failure. Any
                // other code is only logged and forwarded to the caller.
                if (code == 1) {
                    PackagePreLoadReporter.forApp(appId).reportFail(error);
                } else if (code == 2) {
                    PackagePreLoadReporter.reportDownloadResult(appId, null, null, error);
                }
            }
        });
    }

    /**
     * Receives the outcome of preDownloadMainPackage. Neither method is called when the fetch is
     * skipped up front or when its result is unusable.
     */
    public interface PreDownloadCallback {
        void onSuccess(AppInfo appInfo, PackageInfoWrapper packageInfoWrapper);
        void onFail(int code, @Nullable LoadError error);
    }

}
