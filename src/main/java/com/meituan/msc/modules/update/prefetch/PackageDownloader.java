package com.meituan.msc.modules.update.prefetch;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.android.mercury.msc.adaptor.callback.AdaptorCallback;
import com.meituan.android.mercury.msc.adaptor.core.BundleUpdater;
import com.meituan.android.mercury.msc.adaptor.core.LoadError;
import com.meituan.android.mercury.msc.adaptor.core.MainPackageFetcher;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.msc.common.support.lang.util.async.AsyncResult;
import com.meituan.msc.modules.app.exception.AttachmentInfo;
import com.meituan.msc.modules.container.LaunchParams;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.UpdateManager2;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import com.meituan.msc.util.perf.PerfEventRecorder;

import java.util.concurrent.CompletionException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiConsumer;

/**
 * Fetches packages through the package service: the base library bundle every mini-program runs
 * on, and single packages of a mini-program (main, sub or config package) named by their meta
 * info. The base library fetched last is kept and handed to the next launch until
 * {@link #reloadBasePackage()}.
 */
public class PackageDownloader {

    private static final String TAG = "PackageDownloader";
    public static final int ERROR_BASE_PACKAGE = 106001;
    public static final int ERROR_PACKAGE = 107000;

    /**
     * How the base library version is checked when no version is asked for.
     */
    public static final AtomicInteger DEFAULT_CHECK_STATE = new AtomicInteger(0);
    /**
     * Who hears of base library loads when no version is asked for.
     */
    public static final CopyOnWriteArrayList<AdaptorCallback> DEFAULT_ADAPTORS = new CopyOnWriteArrayList<>();

    private static final PackageDownloader INSTANCE = new PackageDownloader();

    /**
     * The base library load in flight or done; null before the first and after a reload request.
     */
    public volatile AsyncResult<DDResource> pendingRequest;

    public static PackageDownloader getInstance() {
        return INSTANCE;
    }

    /**
     * Hands over the base library a launch runs on: the version the debug launch or the intent
     * asks for, else the newest; the one fetched before is reused when it fits.
     */
    public void loadBasePackage(@Nullable PerfEventRecorder recorder, @Nullable LaunchParams launchParams,
                                @Nullable String version, @Nullable String packageName,
                                final UpdateCallback<DDResource> callback) {
        String wanted = !TextUtils.isEmpty(version) ? version
                : launchParams != null ? launchParams.getMscVersion() : null;
        AsyncResult<DDResource> request;
        synchronized (this) {
            request = pendingRequest;
            DDResource loaded = request != null && request.isDone() && !request.isCompletedExceptionally()
                    ? request.getNow(null) : null;
            boolean reusable = request != null && (TextUtils.isEmpty(wanted)
                    || (loaded != null && TextUtils.equals(loaded.getVersion(), wanted)));
            if (!reusable || (request.isDone() && loaded == null)) {
                request = startBaseLoad(wanted, packageName);
            }
        }
        deliver(request, callback);
    }

    /**
     * Fetches the base library of this version (the newest when none) without keeping it for
     * launches.
     */
    public void downloadBasePackage(@Nullable PerfEventRecorder recorder, @Nullable LaunchParams launchParams,
                                    @Nullable String mscVersion, @Nullable String appId,
                                    final UpdateCallback<DDResource> callback) {
        final AsyncResult<DDResource> request = new AsyncResult<>();
        BundleUpdater.checkAndUpdateBundle(UpdateManager2.BASE_PACKAGE_NAME, mscVersion, TextUtils.isEmpty(mscVersion),
                appId, true, toAdaptor(request));
        deliver(request, callback);
    }

    /**
     * The next launch fetches the base library again.
     */
    public synchronized void reloadBasePackage() {
        pendingRequest = null;
    }

    /**
     * A callback that makes a base library load of this version the one launches get.
     */
    public AdaptorCallback getAdaptorCallback(@Nullable String bundleVersion) {
        AsyncResult<DDResource> request = new AsyncResult<>();
        synchronized (this) {
            pendingRequest = request;
        }
        MSCLogger.i(TAG, "base package load", bundleVersion);
        return toAdaptor(request);
    }

    private AsyncResult<DDResource> startBaseLoad(@Nullable String version, @Nullable String appId) {
        AsyncResult<DDResource> request = new AsyncResult<>();
        pendingRequest = request;
        BundleUpdater.checkAndUpdateBundle(UpdateManager2.BASE_PACKAGE_NAME, version, TextUtils.isEmpty(version),
                appId, true, toAdaptor(request));
        return request;
    }

    private static AdaptorCallback toAdaptor(final AsyncResult<DDResource> request) {
        return new AdaptorCallback() {
            @Override
            public void onSuccess(DDResource resource) {
                request.setResult(resource);
                for (AdaptorCallback callback : DEFAULT_ADAPTORS) {
                    callback.onSuccess(resource);
                }
            }

            @Override
            public void onFail(LoadError error) {
                request.setError(new AttachmentInfo(ERROR_BASE_PACKAGE,
                        error != null ? error.getMessage() : "base package load failed", error));
                for (AdaptorCallback callback : DEFAULT_ADAPTORS) {
                    callback.onFail(error);
                }
            }
        };
    }

    private static void deliver(AsyncResult<DDResource> request, final UpdateCallback<DDResource> callback) {
        request.whenComplete(new BiConsumer<DDResource, Throwable>() {
            @Override
            public void accept(DDResource resource, Throwable error) {
                if (error instanceof CompletionException && error.getCause() != null) {
                    error = error.getCause();
                }
                if (resource != null) {
                    callback.onSuccess(resource);
                } else {
                    AttachmentInfo info = error instanceof AttachmentInfo ? (AttachmentInfo) error
                            : new AttachmentInfo(ERROR_BASE_PACKAGE, error != null ? error.getMessage() : "no base package", error);
                    callback.onError(info.getMessage(), info);
                }
            }
        });
    }

    /**
     * Fetches one package of a mini-program into the app's files.
     */
    public void fetchPackage(@Nullable PerfEventRecorder recorder, PackageInfoWrapper packageInfo, boolean fromPreload,
                             String env, String scene, UpdateCallback<PackageInfoWrapper> callback) {
        downloadPackage(packageInfo.getAppId(), packageInfo, fromPreload, scene, env, callback);
    }

    public void downloadPackage(final String appId, final PackageInfoWrapper packageInfo, boolean fromPreload,
                                final String scene, final String env, final UpdateCallback<PackageInfoWrapper> callback) {
        if (packageInfo.getDDResource() != null) {
            callback.onSuccess(packageInfo);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                MSCAppMetaInfo holder = new MSCAppMetaInfo();
                holder.appId = appId;
                holder.version = packageInfo.getVersion();
                holder.mainPackage = packageInfo.getPackageInfo();
                try {
                    packageInfo.setEnv(env);
                    packageInfo.setScene(scene);
                    packageInfo.setDDResource(MainPackageFetcher.loadPackage(holder));
                    report(scene, packageInfo);
                    callback.onSuccess(packageInfo);
                } catch (LoadError e) {
                    callback.onError(e.getMessage(), new AttachmentInfo(ERROR_PACKAGE, e.getMessage(), e));
                }
            }
        }, "msc-package-" + appId).start();
    }

    /**
     * Logs where a package came from and where it lies.
     */
    public void report(String scene, @NonNull PackageInfoWrapper packageInfo) {
        DDResource resource = packageInfo.getDDResource();
        MSCLogger.i(TAG, "package loaded", scene, packageInfo.getAppId(), packageInfo.getPackageName(),
                packageInfo.getVersion(), resource != null ? (resource.isFromNet() ? "network" : "local") : "none",
                packageInfo.getLocalPath());
    }
}
