/*
 * Preload task that walks every file of one local package and brings its JS code caches in line
 * with the CodeCacheManager. Each cacheable JS file gets a PackageCodeCacheKey, is touched in the
 * preload cache store if already present, and is passed to createCodeCache. Any other JS file has
 * its existing cache removed. If any cache was created and refresh is enabled, package attachments
 * are refreshed once at the end rather than per file.
 */
package com.meituan.msc.modules.service.codecache;

import com.meituan.dio.file.DioFile;
import com.meituan.msc.modules.preload.task.PreloadContext;
import com.meituan.msc.modules.preload.task.PreloadTask;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.PackagePathUtil;
import com.meituan.msc.modules.update.attachment.PackageAttachmentManager;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import java.io.IOException;
import java.util.List;

class CreatePackageCodeCacheTask extends PreloadTask {
    private final String appId;
    private final String appVersion;
    private final PackageInfoWrapper packageInfo;
    private final CodeCacheManager store;

    public CreatePackageCodeCacheTask(CodeCacheManager store, String appId, String appVersion, PackageInfoWrapper packageInfo) {
        // Uses the package's local path as the task id.
        super(packageInfo.getLocalPath());
        this.appId = appId;
        this.appVersion = appVersion;
        this.packageInfo = packageInfo;
        this.store = store;
    }

    @Override
    protected void execute(PreloadContext context) {
        DioFile packageFile = new DioFile(packageInfo.getLocalPath());

        List<DioFile> packs;
        try {
            // If listing fails, the error is logged and the task ends without creating or removing
            // any cache.
            packs = DioFile.listAllFiles(packageFile);
        } catch (IOException e) {
            MSCLogger.error("CreatePackageCodeCacheTask", e);
            return;
        }

        boolean shouldReload = false;
        for (DioFile f : packs) {
            String filePath = f.getName();

            if (isCacheable(filePath)) {  // 需要增加code cache 的文件
                PackageCodeCacheKey key = new PackageCodeCacheKey(
                        appId, appVersion, packageInfo
                        , f
                        , PackagePathUtil.getBasePath(packageInfo, f.getRelativePath())
                        , null
                );

                // Only keys already in the preload cache store are touched; absent keys are not
                // added here.
                if (context.getCacheStore().contains(key.getCacheKey())) {
                    context.getCacheStore().touch(key.getCacheKey());
                }

                if (store.createCodeCache(key, true)) {
                    store.onCodeCacheCreated(key);
                    shouldReload = true;
                }
            } else if (filePath.endsWith(".js")) {
                // 尝试删除 code cache
                try {
                    PackageCodeCacheKey key = new PackageCodeCacheKey(
                            appId, appVersion, packageInfo
                            , f
                            , PackagePathUtil.getBasePath(packageInfo, f.getRelativePath())
                            , null
                    );
                    // Removal failures are logged, and the loop goes on with the next file.
                    store.removeCodeCache(key);
                } catch (Throwable e) {
                    MSCLogger.error("CreatePackageCodeCacheTask", e, "Filed to remove codecache");
                }
            }
        }

        // Runs at most once per task, and only after at least one successful creation.
        if (shouldReload) {
            if (CodeCacheConfig.CodeCacheLimits.isRefreshEnabled()) {
                PackageAttachmentManager.getInstance().refresh();
            }
        }
    }

    /**
     * Accepts only non-null names ending in .js that contain service, runtime or v8 anywhere; for
     * example, app-service.js qualifies and page.js does not.
     */
    protected boolean isCacheable(String path) {
        if (path == null) {
            return false;
        }

        if (!path.endsWith(".js")) {
            return false;
        }

        return path.contains("service")
                || path.contains("runtime")
                || path.contains("v8");      // v8
    }
}
