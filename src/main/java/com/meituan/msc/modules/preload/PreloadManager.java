package com.meituan.msc.modules.preload;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.meituan.android.mercury.msc.adaptor.bean.MSCMetaInfo;
import com.meituan.android.mercury.msc.adaptor.callback.MainPackageCallback;
import com.meituan.android.mercury.msc.adaptor.core.LoadError;
import com.meituan.android.mercury.msc.adaptor.core.MainPackageFetcher;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.msc.common.callback.ResultCallback;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.AppInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Business preload: fetches the meta info and main package of a mini-program from the package
 * service before it is opened, and keeps them in an engine for the mini-program, so its launch
 * starts from a package on the device. A mini-program whose engine already runs is not preloaded
 * again (the preload is cancelled).
 */
public class PreloadManager {

    private static final String TAG = "PreloadManager";
    public static final String SCENE_BIZ_PRELOAD = "bizPreLoad";

    private static volatile PreloadManager instance;

    /**
     * The engines made by a preload and not yet reset, by app id.
     */
    private final Map<String, MSCEngine> preloaded = new ConcurrentHashMap<>();

    public static PreloadManager getInstance() {
        if (instance == null) {
            synchronized (PreloadManager.class) {
                if (instance == null) {
                    instance = new PreloadManager();
                }
            }
        }
        return instance;
    }

    public void preload(final String appId, @Nullable final String targetPath, final boolean preloadWebView,
                        final ResultCallback<PreloadResultData> callback) {
        if (EngineHelper.getEngine(appId) != null) {
            MSCLogger.i(TAG, "engine exists, preload cancelled", appId);
            callback.onCancel();
            return;
        }
        MSCLogger.i(TAG, "preload start", appId, targetPath, preloadWebView);
        MainPackageFetcher.fetch(appId, SCENE_BIZ_PRELOAD, true, null, new MainPackageCallback() {
            @Override
            public void onSuccess(@Nullable MSCMetaInfo metaInfo, @Nullable DDResource resource) {
                if (resource == null || metaInfo == null || metaInfo.getMscApps() == null || metaInfo.getMscApps().isEmpty()) {
                    callback.onFail("preload " + appId + ": no main package", null);
                    return;
                }
                AppInfo appInfo = new AppInfo(metaInfo.getMscApps().get(0));
                appInfo.getMainPackage().setResource(resource);
                MSCEngine engine;
                synchronized (PreloadManager.this) {
                    if (EngineHelper.getEngine(appId) != null) {
                        MSCLogger.i(TAG, "engine started while preloading, preload cancelled", appId);
                        callback.onCancel();
                        return;
                    }
                    engine = EngineHelper.obtainEngine(appId);
                    engine.getUpdateManager().setAppInfo(appInfo);
                    engine.path = TextUtils.isEmpty(targetPath) ? appInfo.getEntryPath() : targetPath;
                    preloaded.put(appId, engine);
                }
                MSCLogger.i(TAG, "preload done", appId, appInfo.getVersion(), resource.getLocalPath());
                callback.onSuccess(new PreloadResultData(appId, appInfo.getVersion(), engine.path, engine.getId(),
                        resource.isFromNet()));
            }

            @Override
            public void onFail(int code, @Nullable LoadError error) {
                MSCLogger.i(TAG, "preload failed", appId, code, error);
                callback.onFail("preload " + appId + " failed: " + (error != null ? error.getMessage() : code), error);
            }
        });
    }

    /**
     * Releases the preloaded engine of the mini-program when no container has opened it; returns
     * whether one was released.
     */
    public boolean clean(String appId) {
        MSCEngine engine = appId != null ? preloaded.remove(appId) : null;
        if (engine == null || engine.getActivityHolder().getActivity() != null) {
            return false;
        }
        EngineHelper.releaseEngine(engine);
        return true;
    }

    /**
     * Releases the engine of this id, preloaded or not.
     */
    public static void destroy(String engineId, @Nullable ResultCallback<Void> callback) {
        for (MSCEngine engine : EngineHelper.getEngines().values()) {
            if (String.valueOf(engine.getId()).equals(engineId)) {
                if (engine.getAppId() != null) {
                    getInstance().preloaded.remove(engine.getAppId());
                }
                EngineHelper.releaseEngine(engine);
                if (callback != null) {
                    callback.onSuccess(null);
                }
                return;
            }
        }
        if (callback != null) {
            callback.onFail("no engine " + engineId, null);
        }
    }

    /**
     * Releases the engines made by preloads that no container has opened yet.
     */
    public void reset() {
        for (MSCEngine engine : preloaded.values()) {
            if (engine.getActivityHolder().getActivity() == null) {
                EngineHelper.releaseEngine(engine);
            }
        }
        preloaded.clear();
    }
}
