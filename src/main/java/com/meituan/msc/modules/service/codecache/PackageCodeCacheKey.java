/*
 * Code cache key for one file inside a package, adding the file, its base path, an optional engine
 * and the package info to the base key. The cache name and the key string are computed on first
 * use and then reused.
 */
package com.meituan.msc.modules.service.codecache;

import android.text.TextUtils;

import com.meituan.dio.file.DioFile;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.update.attachment.PackageAttachment;
import com.meituan.msc.modules.update.attachment.PackageAttachmentManager;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import javax.annotation.Nullable;

class PackageCodeCacheKey extends CodeCacheKey {
    private final String basePath;

    private String cacheName;

    private final PackageInfoWrapper packageInfo;
    private final DioFile packageFile;

    private String cacheKey;
    @Nullable
    private final MSCEngine engine;
    private PackageAttachment updateInfo;

    public PackageCodeCacheKey(String appId, String appVersion, PackageInfoWrapper packageInfo, DioFile file, String basePath, @Nullable MSCEngine engine) {
        // A null appVersion falls back to the package's own version.
        super(appId, appVersion == null ? packageInfo.getVersion() : appVersion, packageInfo.getPackageName(), file.getRelativePath());

        this.packageInfo = packageInfo;
        this.packageFile = file;
        this.basePath = basePath;
        this.engine = engine;
    }


    public String getCacheName() {
        if (cacheName == null) {
            String name = packageInfo.getPackageId();
            // Without a package id, the name falls back to the decimal hash of the local path.
            cacheName = TextUtils.isEmpty(name) ? String.valueOf(packageInfo.getLocalPath().hashCode()) : name;
        }
        return cacheName;
    }

    public String getCacheSuffix() {
        return packageFile.getRelativePath();
    }

    public DioFile getPackageFile() {
        return packageFile;
    }

    public String getBasePath() {
        return basePath;
    }

    public MSCEngine getEngine() {
        return engine;
    }

    public String getCacheKey() {
        if (cacheKey == null) {
            // Joins cc_, the cache name and the file's relative path with no separator; for
            // example, name abc and path x.js give cc_abcx.js.
            cacheKey = "cc_" + getCacheName() + getCacheSuffix();
        }
        return cacheKey;
    }

    public PackageAttachment getUpdateInfo() {
        if (updateInfo == null) {
            // Fetched from the attachment manager on first use; a null result is fetched again on
            // the next call.
            updateInfo = PackageAttachmentManager.getInstance().getAttachment(packageInfo);
        }
        return updateInfo;
    }

    public PackageInfoWrapper getPackageInfo() {
        return packageInfo;
    }
}
