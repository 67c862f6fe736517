/*
 * Connects this container's storage to the CIPSStrategy cleaner: it lazily caches an A/B key and
 * an LRU config, and registers a one-touch clean handler. That handler merges the resource
 * loader's clean result with the attachment manager's. The package names passed to the resource
 * loader come from this process and, when running outside a live standard process, from that
 * process over IPC as well. A shared set records app ids whose pre-download the strategy refused,
 * and isPreDownloaded reads it later. Separate helpers trim each app's temp and usr directories,
 * using byte limits that depend on the clean scene.
 */
package com.meituan.msc.modules.storage;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.meituan.android.cipstorage.CIPSStrategy;
import com.meituan.met.mercury.load.core.ResourceLoadManager;
import com.meituan.msc.common.process.ProcessManager;
import com.meituan.msc.common.process.ProcessUtils;
import com.meituan.msc.common.process.ipc.IPCInvoke;
import com.meituan.msc.common.storage.cleaner.strategy.WhenCleanJudge;
import com.meituan.msc.common.utils.CollectionUtils;
import com.meituan.msc.common.utils.FileUtils;
import com.meituan.msc.common.utils.StoragePathUtils;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.service.codecache.CodeCacheConfig;
import com.meituan.msc.modules.update.attachment.PackageAttachmentManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArraySet;

public class StorageManageUtil {

    // app ids whose pre-download was refused by the storage strategy
    private static Set<String> preDownloadNames = new CopyOnWriteArraySet<>();
    /**
     * A/B key read from CIPSStrategy on the first call to getFrameworkCacheKey.
     */
    private static volatile String frameworkCacheKey;
    /**
     * LRU config cached by getLRUConfig; once that method returns, this field is non-null.
     */
    private static volatile CIPSStrategy.LruConfig cacheConfig;

    /**
     * Returns the user storage type that CIPSStrategy reports for the environment context.
     */
    public static int getCacheLimit() {
        return CIPSStrategy.getUserStorageType(MSCEnvHelper.getContext());
    }

    public static int getConfigMaxSize() {
        return getLRUConfig().maxSize;
    }

    public static String getFrameworkCacheKey() {
        // Reused after the first fetch; if CIPSStrategy returns null, the key is fetched again on
        // the next call.
        if (frameworkCacheKey == null) {
            frameworkCacheKey = CIPSStrategy.getAutoCleanABTestKey(3);
        }
        return frameworkCacheKey;
    }

    @NonNull
    public static CIPSStrategy.LruConfig getLRUConfig() {
        // Double-checked locking: the volatile field lets this unsynchronized check see only a
        // fully built config.
        if (cacheConfig == null) {
            synchronized (StorageManageUtil.class) {
                if (cacheConfig == null) {
                    cacheConfig = CIPSStrategy.getLruConfig(3, MSCEnvHelper.getContext());
                }
                // Fallback when CIPSStrategy gives no config: the code-cache LRU limit with 0, so
                // callers never receive null.
                if (cacheConfig == null) {
                    MSCLogger.d("getLRUConfigWithFramework null");
                    cacheConfig = new CIPSStrategy.LruConfig(CodeCacheConfig.CodeCacheLimits.getLruLimit(), 0);
                }
            }
        }
        return cacheConfig;
    }

    /**
     * The type becomes the strategy, count equals the item total, and limit is stored as a string
     * extra; e.g. 2 directories and 3 files give count 5.
     */
    public static CIPSStrategy.CleanResult createStrategy(long totalSize, int limit, int type, List<CIPSStrategy.CleanItem> directories, List<CIPSStrategy.CleanItem> files) {
        CIPSStrategy.CleanResult strategy = new CIPSStrategy.CleanResult();
        strategy.strategy = type;
        strategy.totalSize = totalSize;
        // CIPS keeps the cleaned directories and files in one list, and the limit among the extras.
        strategy.cleanItems = CollectionUtils.concat(directories, files);
        strategy.count = strategy.cleanItems.size();
        strategy.extras = new HashMap<>();
        strategy.extras.put("limit", String.valueOf(limit));
        return strategy;
    }

    public static CIPSStrategy.CleanItem createEntry(String path, long size) {
        return createEntry(path, size, 0, null);
    }

    public static CIPSStrategy.CleanItem createEntry(String path, long size, int cleanerType, String desc) {
        CIPSStrategy.CleanItem item = new CIPSStrategy.CleanItem();
        // CIPS items carry a name and a size only, no cleaner type or description.
        item.name = path;
        item.size = size;
        return item;
    }

    /**
     * createFrameworkStrategy runs each time CIPSStrategy invokes the callback, not at
     * registration, so it sees the apps present at clean time.
     */
    public static void updateStrategy() {
        CIPSStrategy.registerOneTouchCleanHandler(3, new Callable<CIPSStrategy.CleanResult>() {
            @Override
            public CIPSStrategy.CleanResult call() throws Exception {
                return createFrameworkStrategy();
            }
        });
    }

    @VisibleForTesting
    static CIPSStrategy.CleanResult createFrameworkStrategy() {
        CIPSStrategy.CleanResult cipsStrategy = ResourceLoadManager.getInstance("msc").getCleanStrategy(collectPackageNames());
        CIPSStrategy.CleanResult attachmentStrategy = PackageAttachmentManager.getInstance().getCleanStrategy();

        // Either part may be null; mergeStrategies then returns the other one unchanged.
        return mergeStrategies(cipsStrategy, attachmentStrategy);
    }

    @VisibleForTesting
    static Set<String> collectPackageNames() {
        Set<String> localNames = EngineHelper.getAppIds();
        // outside the standard process, also gather the names held by the running standard process
        if (!ProcessManager.STANDARD.isCurrentProcess() && ProcessUtils.isProcessAlive(ProcessManager.STANDARD.getProcessName())) {
            // The proxy runs LocalNameProvider.getNames in the standard process, so this list
            // holds that process's app ids.
            List<String> remoteNames = ((NameProvider) IPCInvoke.createProxy(LocalNameProvider.class, ProcessManager.STANDARD)).getNames();
            // A null or empty remote list leaves the local names as they are.
            if (remoteNames != null && !remoteNames.isEmpty()) {
                localNames.addAll(remoteNames);
            }
        }
        return localNames;
    }

    /**
     * Each refusal adds the id to preDownloadNames; no code here removes it, so a refused id stays
     * recorded for the life of the process.
     */
    public static boolean isPreDownloadAllowed(String appId) {
        boolean allowed = !CIPSStrategy.isPredownloadDisabled(3, appId);
        if (!allowed) {
            preDownloadNames.add(appId);
        }
        MSCLogger.d("StorageManageUtil isPreDownloadAllowed", appId, allowed);
        return allowed;
    }

    /**
     * True only for ids that isPreDownloadAllowed has refused; a null id returns false.
     */
    public static boolean isPreDownloaded(String appId) {
        if (appId == null) {
            return false;
        }
        return preDownloadNames.contains(appId);
    }

    @VisibleForTesting
    static CIPSStrategy.CleanResult mergeStrategies(CIPSStrategy.CleanResult target, CIPSStrategy.CleanResult source) {
        if (target == null) {
            return source;
        }
        if (source == null) {
            return target;
        }
        CIPSStrategy.CleanResult result = createStrategy(target.totalSize + source.totalSize,
                0,
                target.strategy,
                target.cleanItems,
                source.cleanItems
        );
        // Replaces the limit=0 extras that createStrategy just built with the target's own extras.
        result.extras = target.extras;
        result.failedItems = CollectionUtils.concat(target.failedItems, source.failedItems);
        return result;
    }

    /**
     * Trims the app's temp directory to the max limit, and its usr directory to the preserved
     * limit with the tmp_ prefix, returning both results under temp and usr.
     */
    public static Map<String, CleanupResult> getCacheDirs(Context context, String cleanScene, String ukey, long maxSizeMB, long preservedSizeMB) {
        String sdcardDir = StoragePathUtils.getRootPath(context);

        CleanupResult cleanupResult = FileUtils.trimDirectory(StoragePathUtils.getTempDir(StoragePathUtils.getAppDir(sdcardDir, ukey)),
                getDefaultTempLimit(cleanScene, maxSizeMB));
        CleanupResult cleanupUsrResult = FileUtils.trimDirectory(StoragePathUtils.getUsrDir(StoragePathUtils.getAppDir(sdcardDir, ukey)),
                "tmp_", getDefaultUsrLimit(cleanScene, preservedSizeMB));

        Map<String, CleanupResult> cleanResult = new HashMap<>();
        cleanResult.put("temp", cleanupResult);
        cleanResult.put("usr", cleanupUsrResult);
        return cleanResult;
    }

    private static long getDefaultUsrLimit(String cleanScene, long preservedSizeMB) {
        // Megabytes to bytes in long arithmetic; e.g. 0 in appLaunch becomes 200 MB = 209715200
        // bytes. Other scenes keep the given value, even when it is zero or negative.
        long preservedSizeBytes = preservedSizeMB * 1024 * 1024;
        if (WhenCleanJudge.matches(cleanScene, "appLaunch")) {
            if (preservedSizeBytes <= 0) {
                preservedSizeBytes = 200 * 1024 * 1024;
            }
        } else if (WhenCleanJudge.matches(cleanScene, "enterBackground")) {
            if (preservedSizeBytes <= 0) {
                preservedSizeBytes = 400 * 1024 * 1024;
            }
        }
        return preservedSizeBytes;
    }

    private static long getDefaultTempLimit(String cleanScene, long maxSizeMB) {
        // E.g. 50 MB gives 52428800 bytes; a non-positive value becomes 2 GB in appLaunch and 4 GB
        // in enterBackground, and otherwise passes through unchanged.
        long maxSizeBytes = maxSizeMB * 1024 * 1024;
        if (WhenCleanJudge.matches(cleanScene, "appLaunch")) {
            if (maxSizeBytes <= 0) {
                // The trailing L makes the last multiply long; in int, 2*1024*1024*1024 would wrap
                // to -2147483648.
                maxSizeBytes = 2 * 1024 * 1024 * 1024L;
            }
        } else if (WhenCleanJudge.matches(cleanScene, "enterBackground")) {
            if (maxSizeBytes <= 0) {
                maxSizeBytes = 4 * 1024 * 1024 * 1024L;
            }
        }
        return maxSizeBytes;
    }
}
