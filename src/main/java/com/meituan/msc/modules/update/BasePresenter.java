/*
 * Builds the list of packages a launch must fetch and downloads them in parallel through the
 * package downloader. loadBuzPackages starts from the engine's meta info and may hand control to
 * the automator hook in mock mode, while loadPackage fetches a single package. Both end in load,
 * whose callbacks share a synchronized result list, a countdown of packages still missing and a
 * failure flag. The first failure wins: no later arrival is registered or reported, and the
 * listener never hears the full list after a failure.
 */
package com.meituan.msc.modules.update;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.msc.dev.aop.AutomatorAop;
import com.meituan.msc.modules.app.exception.AttachmentInfo;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.modules.manager.ModuleName;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.AppInfo;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import com.meituan.msc.modules.update.prefetch.PackageDownloader;
import com.meituan.msc.modules.update.prefetch.UpdateCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Loads the business packages a launch needs, as the engine's meta info names them: the main
 * package, and the sub package that holds the page launched when it is not in the main one. Each
 * package is registered on the engine as it arrives; the listener hears each package, then the
 * whole list, or the first failure.
 */
@ModuleName(name = "BasePresenter")
public class BasePresenter extends ModuleBase {

    private static final String TAG = "BasePresenter";
    /**
     * Reported through the listener when the engine has no meta info yet; no download is started
     * then.
     */
    public static final int ERROR_NO_META_INFO = 106000;

    public void loadBuzPackages(@Nullable String pagePath, String scene, @NonNull final PackageUpdateListener listener) {
        final MSCEngine engine = getEngine();
        AppInfo appInfo = engine.getAppModule().getMetaInfo();
        if (appInfo == null) {
            listener.onUpdateFailed(engine.getAppId(),
                    new AttachmentInfo(ERROR_NO_META_INFO, "no meta info for " + engine.getAppId()));
            return;
        }
        final List<PackageInfoWrapper> packages = new ArrayList<>();
        // The main package always comes first, so the list is never empty and the countdown in
        // load starts at one or more.
        packages.add(appInfo.getMainPackage());
        if (!TextUtils.isEmpty(pagePath)) {
            // The query is stripped before the lookup, so "pages/a/index?id=1" is resolved as
            // "pages/a/index".
            int query = pagePath.indexOf('?');
            PackageInfoWrapper pagePackage = engine.getAppModule()
                    .getPackageInfo(query < 0 ? pagePath : pagePath.substring(0, query), false);
            // A page of the main package resolves to the main package itself; this check keeps it
            // from being fetched and reported twice.
            if (pagePackage != null && !packages.contains(pagePackage)) {
                packages.add(pagePackage);
            }
        }
        // In mock mode the automator hook sees the list first; when its result says not to
        // proceed, nothing is downloaded here.
        if (UpdateManager.isMockEnabled() && !AutomatorAop.checkPackageDownload(this, engine.getPerfEventRecorder(),
                packages, listener, appInfo.getMainPackage(), appInfo.getVersion()).proceed) {
            return;
        }
        load(packages, scene, listener);
    }

    /**
     * Loads one package of the engine's mini-program, as a page outside the loaded packages needs it.
     */
    public void loadPackage(@NonNull PackageInfoWrapper packageInfo, String scene,
                            @NonNull PackageUpdateListener listener) {
        load(Collections.singletonList(packageInfo), scene, listener);
    }

    private void load(final List<PackageInfoWrapper> packages, String scene, final PackageUpdateListener listener) {
        final MSCEngine engine = getEngine();
        // Shared by the callbacks of every download, so the list is synchronized and the counters
        // are atomic for callbacks on any thread.
        final List<PackageInfoWrapper> loaded = Collections.synchronizedList(new ArrayList<PackageInfoWrapper>());
        // Counts packages not yet arrived; the arrival that brings it to zero reports the list,
        // whose order is arrival order rather than request order.
        final AtomicInteger remaining = new AtomicInteger(packages.size());
        final AtomicBoolean failed = new AtomicBoolean();
        String env = engine.getAppModule().getEnv();
        for (final PackageInfoWrapper packageInfo : packages) {
            PackageDownloader.getInstance().fetchPackage(engine.getPerfEventRecorder(), packageInfo, false, env, scene,
                    new UpdateCallback<PackageInfoWrapper>() {
                        @Override
                        public void onSuccess(@NonNull PackageInfoWrapper packageWrapper) {
                            // Once a failure is flagged, a package that arrives later is neither
                            // registered on the engine nor reported, so no list follows
                            // onUpdateFailed.
                            if (failed.get()) {
                                return;
                            }
                            engine.getPackageRegistry().addLoadedPackage(packageWrapper);
                            loaded.add(packageWrapper);
                            listener.onPackageUpdated(packageWrapper);
                            if (remaining.decrementAndGet() == 0) {
                                listener.onPackageListLoaded(new ArrayList<>(loaded));
                            }
                        }

                        @Override
                        public void onError(String message, AttachmentInfo attachments) {
                            MSCLogger.w(TAG, "package load failed", packageInfo.getPackageName(), message);
                            // Only the first failure reaches the listener; with two packages that
                            // both fail, onUpdateFailed is called once.
                            if (failed.compareAndSet(false, true)) {
                                listener.onUpdateFailed(packageInfo.getPackageName(), attachments);
                            }
                        }
                    });
        }
    }
}
