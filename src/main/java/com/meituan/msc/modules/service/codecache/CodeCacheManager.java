package com.meituan.msc.modules.service.codecache;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.msc.modules.preload.task.PreloadContext;
import com.meituan.msc.modules.preload.task.PreloadTaskManager;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.attachment.PackageAttachment;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import java.io.File;

/**
 * The code caches of the service scripts of downloaded packages. A script's cache is a file among
 * its package's attachments, at the script's path in the package with {@link #CACHE_SUFFIX}; the
 * JS engine writes it there the first time it runs the script with that cache path
 * ({@code IServiceEngine.evaluateJsFile}) and reads it on later runs. Each cache is also kept in
 * the preload cache store under its key, with the time it was last used.
 */
public class CodeCacheManager {

    private static final String TAG = "CodeCacheManager";
    static final String CACHE_SUFFIX = ".cc";

    private static final CodeCacheManager INSTANCE = new CodeCacheManager();

    public static CodeCacheManager getInstance() {
        return INSTANCE;
    }

    /**
     * Prepares, in the background, the code caches of a package just downloaded.
     */
    public void save(String appId, String appVersion, PackageInfoWrapper packageInfo) {
        if (packageInfo == null || TextUtils.isEmpty(packageInfo.getLocalPath())) {
            return;
        }
        PreloadTaskManager.getInstance().submit(new CreatePackageCodeCacheTask(this, appId, appVersion, packageInfo));
    }

    /**
     * Where the code cache of the script is kept; null when its package has no attachments.
     */
    @Nullable
    File getCodeCacheFile(PackageCodeCacheKey key) {
        PackageAttachment attachment = key.getUpdateInfo();
        return attachment != null ? attachment.getFile(key.getCacheSuffix() + CACHE_SUFFIX) : null;
    }

    /**
     * Makes room for the code cache of the script and keeps it in the cache store; with
     * onlyIfAbsent a script whose cache is already kept or written is left alone. True when a
     * cache was added.
     */
    boolean createCodeCache(PackageCodeCacheKey key, boolean onlyIfAbsent) {
        File cacheFile = getCodeCacheFile(key);
        if (cacheFile == null) {
            return false;
        }
        PreloadContext.CacheStore store = PreloadTaskManager.getInstance().getContext().getCacheStore();
        if (onlyIfAbsent && (cacheFile.exists() || store.contains(key.getCacheKey()))) {
            return false;
        }
        File dir = cacheFile.getParentFile();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            MSCLogger.w(TAG, "no room for code cache", cacheFile);
            return false;
        }
        store.touch(key.getCacheKey());
        return true;
    }

    void onCodeCacheCreated(PackageCodeCacheKey key) {
        MSCLogger.i(TAG, "code cache ready", key.getAppId(), key.getAppVersion(), key.getCacheKey());
    }

    void removeCodeCache(PackageCodeCacheKey key) {
        File cacheFile = getCodeCacheFile(key);
        if (cacheFile != null && cacheFile.exists() && !cacheFile.delete()) {
            MSCLogger.w(TAG, "code cache not removed", cacheFile);
        }
        PreloadTaskManager.getInstance().getContext().getCacheStore().remove(key.getCacheKey());
    }
}
