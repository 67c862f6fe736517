/*
 * Debug hooks around the update manager's check-update flow. Batch checks are blocked unless
 * pre-download is enabled in DebugManager. Single checks, and the results they pass to callbacks,
 * are answered from a locked app version in AppLockStore when one exists for the app id; otherwise
 * the normal result passes through.
 */
package com.meituan.msc.dev.aop;

import android.support.annotation.NonNull;

import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.msc.dev.devtools.DebugManager;
import com.meituan.msc.dev.devtools.lockversion.storage.AppLockStore;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.AppInfo;
import com.meituan.msc.modules.update.bean.CheckUpdateParams;
import com.meituan.msc.modules.update.callback.UpdateCallback;
import com.meituan.msc.modules.update.callback.UpdateManager;
import com.sankuai.waimai.manipulator.runtime.AopResult;

public class AppCheckUpdateManagerAop {

    private static final String LOG_TAG = "AppCheckUpdateManagerAop";

    /**
     * The argument is ignored, so the global pre-download switch alone decides the result.
     */
    public static AopResult<Void> hookBatchCheckUpdate(Object o) {
        if (!DebugManager.isPreDownloadEnabled()) {
            MSCLogger.log(LOG_TAG, "hookBatchCheckUpdate disable pre download");
            return AopResult.intercept();
        }
        return AopResult.proceed();
    }

    /**
     * A null callback or app info drops the result, so the callback is never called. A locked meta
     * info for the same app id replaces the checked app info.
     */
    public static void hookCheckUpdateCallback(UpdateManager o, UpdateCallback<AppInfo> callback, AppInfo appInfo) {
        if (callback == null || appInfo == null) {
            return;
        }
        MSCAppMetaInfo info = AppLockStore.getMetaInfo(appInfo.getAppId());
        if (info != null) {
            callback.onResult(new AppInfo(info));
        } else {
            callback.onResult(appInfo);
        }
    }

    /**
     * conf must not be null. When a lock exists, the callback gets the locked version before
     * intercept is returned, and the callback is used without a null check.
     */
    public static AopResult<Void> hookCheckUpdate(UpdateManager o, @NonNull CheckUpdateParams conf, UpdateCallback<AppInfo> appInfo2UpdateCallback) {
        MSCAppMetaInfo info = AppLockStore.getMetaInfo(conf.appId);
        if (info != null) {
            appInfo2UpdateCallback.onResult(new AppInfo(info));
            return AopResult.intercept();
        }
        return AopResult.proceed();
    }
}
