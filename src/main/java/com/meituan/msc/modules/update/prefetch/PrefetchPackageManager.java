/*
 * Downloads ahead of time the sub-packages configured for a page path, and records per app id
 * which package names have been fetched. prefetchSubPackage hands its work to BackgroundExecutor.
 * That work reads the engine's app metadata and the route module's prefetch config for the path,
 * then starts one download per listed package name. Each success is recorded in the shared static
 * loadedPackages map, added to the engine's package manager and reported with its duration; each
 * failure is logged and reported. isLoaded answers from that same map, so it returns true only
 * after a success callback has recorded the package.
 */
package com.meituan.msc.modules.update.prefetch;

import android.support.annotation.NonNull;

import com.meituan.msc.common.executor.BackgroundExecutor;
import com.meituan.msc.common.utils.CollectionUtils;
import com.meituan.msc.common.utils.KeyedMap;
import com.meituan.msc.common.utils.PathUtils;
import com.meituan.msc.dev.aop.PrefetchPackageAop;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.app.exception.AttachmentInfo;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.PackagePreLoadReporter;
import com.meituan.msc.modules.update.PackageDescriptor;
import com.meituan.msc.modules.update.PackageNetworkConfig;
import com.meituan.msc.modules.update.bean.AppInfo;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import java.util.HashSet;
import java.util.Set;

public class PrefetchPackageManager {
    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private volatile static PrefetchPackageManager instance = null;
    // appId -> names of packages already prefetched for that app
    public static final KeyedMap<String, Set<String>> loadedPackages = new KeyedMap<>();

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static PrefetchPackageManager getInstance() {
        if (instance == null) {
            synchronized (PrefetchPackageManager.class) {
                if (instance == null) {
                    instance = new PrefetchPackageManager();
                }
            }
        }
        return instance;
    }

    private PrefetchPackageManager() {
    }

    /**
     * Returns false both when the app has no recorded set yet and when its set lacks the name.
     */
    public static boolean isLoaded(String appId, String pkgName) {
        Set<String> loadPackages = loadedPackages.get(appId);
        if (loadPackages == null) {
            return false;
        }
        return loadPackages.contains(pkgName);
    }

    public void prefetchSubPackage(final MSCEngine engine, final String path, final String env) {
        // When the aspect's result has proceed false, the prefetch is dropped before anything is
        // queued.
        if (!PrefetchPackageAop.disablePrefetch(this, engine, path, env).proceed) {
            return;
        }
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                AppInfo metaInfo = engine.getAppModule().getMetaInfo();
                // Without app metadata no package can be resolved, so nothing is downloaded.
                if (metaInfo == null) {
                    MSCLogger.info("PrefetchPackageManager", "prefetchSubPackage metaInfo null");
                    return;
                }
                // The config is looked up by the path after PathUtils.getPurePath, and the cast
                // requires the map's values to be PackageNetworkConfig.
                PackageNetworkConfig config = (PackageNetworkConfig) engine.getRouteModule().getPrefetchConfigs().get(PathUtils.getPurePath(path));

                // Skips everything when there is no config, its package list is empty, or
                // isDownloadAllowed refuses the download for this context and config.
                if (config == null || CollectionUtils.isEmpty(config.packages)
                        || !PackageNetworkConfig.isDownloadAllowed(MSCEnvHelper.getContext(), config)) {
                    MSCLogger.info("PrefetchPackageManager", "cant prefetch sub package");
                    return;
                }
                for (final String pkgName : config.packages) {
                    final PackageInfoWrapper packageInfo = metaInfo.getPackageInfo(pkgName);
                    // A name missing from the metadata is skipped on its own; the remaining names
                    // still download.
                    if (packageInfo == null) {
                        MSCLogger.info("PrefetchPackageManager", "prefetchSubPackage packageInfo null", pkgName);
                        continue;
                    }
                    // start is taken per package, so the reported duration covers only that
                    // download: start 1000 and success at 1350 reports 350 ms.
                    final long start = System.currentTimeMillis();
                    PackageDownloader.getInstance().downloadPackage(engine.getAppId(), packageInfo, false, "predownload", env, new UpdateCallback<PackageInfoWrapper>() {
                        @Override
                        public void onSuccess(@NonNull PackageInfoWrapper info) {
                            MSCLogger.info("PrefetchPackageManager", "prefetchSubPackage succeed", info);
                            // Recorded under the appId carried by the downloaded info, before the
                            // engine and the reporter are told.
                            PrefetchPackageManager.recordPackage(info.appId, info);
                            engine.getPackageManager().addLoadedPackage(info);
                            final PackageDescriptor builder = new PackageDescriptor.Builder()
                                    .withAppId(engine.getRuntimeAppId())
                                    .loadType("predownload")
                                    .appVersion(engine.getAppModule().getAppVersion())
                                    .sourceType(info.isFromNetwork() ? "network" : "local")
                                    .withVersion(packageInfo.getVersion())
                                    .packageName(pkgName)
                                    .build();
                            PackagePreLoadReporter.getInstance().reportLoadDuration(builder, System.currentTimeMillis() - start);
                            PackagePreLoadReporter.getInstance().reportLoadSuccess(builder);
                        }

                        @Override
                        public void onError(String errorMsg, AttachmentInfo attachmentInfo) {
                            MSCLogger.error("PrefetchPackageManager", attachmentInfo, new Object[]{"prefetchSubPackage failed", errorMsg});
                            // Unlike the success descriptor, this one sets no sourceType or
                            // packageName.
                            PackagePreLoadReporter.getInstance().reportLoadFailed(new PackageDescriptor.Builder()
                                    .withAppId(engine.getRuntimeAppId())
                                    .loadType("predownload")
                                    .appVersion(engine.getAppModule().getAppVersion())
                                    .withVersion(packageInfo.getVersion())
                                    .build(), attachmentInfo);
                        }
                    });
                }

            }
        });
    }

    /**
     * Creates the app's set on its first record; adding a name already present leaves the HashSet
     * unchanged.
     */
    public static void recordPackage(String appId, PackageInfoWrapper packageInfoWrapper) {
        Set<String> loadPackages = loadedPackages.get(appId);
        if (loadPackages == null) {
            loadPackages = new HashSet<>();
            loadedPackages.put(appId, loadPackages);
        }
        loadPackages.add(packageInfoWrapper.getPackageName());
    }
}
