/*
 * Starts preloads before a launch and releases them. preloadApp hands the work to PreloadManager;
 * on success it looks the engine up again and stores the launch settings on it before passing the
 * result on, while failure and cancel pass straight through. preloadBase downloads the base
 * package through PackageDownloader, turns it into a base engine and reports through an
 * AsyncResult that it returns at once. hasPreloadedBase only asks EngineHelper whether a base
 * engine is held.
 */
package com.meituan.msc.modules.preload;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.msc.common.callback.ResultCallback;
import com.meituan.msc.common.support.lang.util.async.AsyncResult;
import com.meituan.msc.modules.app.CheckUpdateModule;
import com.meituan.msc.modules.app.exception.AttachmentInfo;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.prefetch.PackageDownloader;
import com.meituan.msc.modules.update.prefetch.UpdateCallback;

/**
 * Preloads run ahead of a launch: a mini-program's engine with its package, or an engine holding
 * only the base library; and their release.
 */
public class PreloadHelper {

    private static final String TAG = "PreloadHelper";

    public static final PreloadHelper INSTANCE = new PreloadHelper();

    private PreloadHelper() {
    }

    /**
     * Releases the mini-program's preloaded engine that no container shows.
     */
    public void cleanPreloadApp(String appId, ResultCallback<Void> callback) {
        // The cleaned flag is only logged; the callback gets onSuccess even when nothing was
        // released, and it must not be null.
        boolean cleaned = PreloadManager.getInstance().clean(appId);
        MSCLogger.i(TAG, "cleanPreloadApp", appId, cleaned);
        callback.onSuccess(null);
    }

    /**
     * Preloads the mini-program; a check-update address and a base library version given here are
     * kept on the engine for its launch.
     */
    public static void preloadApp(String appId, @Nullable String targetPath, boolean webViewPreload,
                                  @Nullable final String checkUpdateUrl, @Nullable final String mscVersion,
                                  final ResultCallback<PreloadResultData> callback) {
        PreloadManager.getInstance().preload(appId, targetPath, webViewPreload, new ResultCallback<PreloadResultData>() {
            @Override
            public void onSuccess(PreloadResultData result) {
                // The engine is found by the result's appId, not the argument. If none is found,
                // both settings are dropped, but the callback still succeeds.
                MSCEngine engine = EngineHelper.getEngine(result.appId);
                if (engine != null) {
                    // The URL is passed even when null, unlike mscVersion below.
                    engine.getModule(CheckUpdateModule.class).setCheckUpdateUrl(checkUpdateUrl);
                    // A null or empty version leaves the engine's version as it was.
                    if (!TextUtils.isEmpty(mscVersion)) {
                        engine.getUpdateManager().setMscVersion(mscVersion);
                    }
                }
                callback.onSuccess(result);
            }

            @Override
            public void onFail(String msg, Exception e) {
                callback.onFail(msg, e);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }
        });
    }

    public boolean hasPreloadedBase() {
        return EngineHelper.getBaseEngine() != null;
    }

    /**
     * After the delay, loads the base library of this version (the newest when empty) into an
     * engine no mini-program runs on yet.
     */
    public AsyncResult<MSCEngine> preloadBase(final String reason, final String mscVersion, long delayMs) {
        // This is returned before the load finishes; callers wait on it for the engine or the
        // failure.
        final AsyncResult<MSCEngine> result = new AsyncResult<>();
        Runnable load = new Runnable() {
            @Override
            public void run() {
                PackageDownloader.getInstance().loadBasePackage(null, null, mscVersion, null, new UpdateCallback<DDResource>() {
                    @Override
                    public void onSuccess(@NonNull DDResource resource) {
                        MSCEngine engine = EngineHelper.obtainBaseEngine(resource);
                        MSCLogger.i(TAG, "base preloaded", reason, resource.getVersion(), engine.getId());
                        result.resolve(engine);
                    }

                    @Override
                    public void onError(String message, AttachmentInfo info) {
                        MSCLogger.w(TAG, "base preload failed", reason, message);
                        // Only the attachment info reaches the result; the message goes to the
                        // log.
                        result.reject(info);
                    }
                });
            }
        };
        // A positive delay posts the load to the main thread. A zero or negative delay starts it
        // right away on the calling thread, for example a delay of 0 from a worker thread.
        if (delayMs > 0) {
            new Handler(Looper.getMainLooper()).postDelayed(load, delayMs);
        } else {
            load.run();
        }
        return result;
    }
}
