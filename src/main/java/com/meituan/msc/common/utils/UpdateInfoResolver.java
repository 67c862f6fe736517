/*
 * Resolves a version for appIds in a fixed whitelist, trying sources in order. First comes the
 * running engine's app module, then the AppPropertyAop result, and last a blocking update check.
 * Each source's AppInfo is copied into a private UpdateInfo holder, and only its version leaves
 * the class.
 */
package com.meituan.msc.common.utils;

import android.support.annotation.Nullable;

import com.meituan.msc.common.process.ipc.IpcFuture;
import com.meituan.msc.dev.aop.AppPropertyAop;
import com.meituan.msc.modules.app.exception.AttachmentInfo;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.AppInfo;
import com.meituan.msc.modules.update.bean.CheckUpdateParams;
import com.meituan.msc.modules.update.callback.UpdateCallback;
import com.meituan.msc.modules.update.callback.UpdateManager;
import com.sankuai.waimai.manipulator.runtime.AopResult;

import java.util.HashSet;
import java.util.Set;

public class UpdateInfoResolver {

    /**
     * Filled once at class load and never changed. Ids outside it make getVersion return null
     * without touching any source.
     */
    private static final Set<String> appIdWhitelist = new HashSet<>();

    static {
        appIdWhitelist.add("bike_mmp");
        appIdWhitelist.add("bfceace2a83e4328");
        appIdWhitelist.add("qa_mscdemo_2");
    }

    /**
     * Snapshot of an AppInfo's name, version and download URL. The setters return this so
     * toUpdateInfo can chain them.
     */
    private static class UpdateInfo {
        private String name;
        private String version;
        private String downloadUrl;

        public UpdateInfo() {

        }

        private UpdateInfo setName(String name) {
            this.name = name;
            return this;
        }

        private UpdateInfo setVersion(String version) {
            this.version = version;
            return this;
        }

        private UpdateInfo setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
            return this;
        }

    }

    /**
     * 内部获取版本号的方式，仅对白名单内的 appId 生效
     */
    public static String getVersion(String appId) {
        UpdateInfo updateInfo = findUpdateInfo(appId);
        if (updateInfo != null) {
            // May still be null when the found AppInfo carries no version.
            return updateInfo.version;
        }
        return null;
    }

    /**
     * 查找更新信息的数据源
     * 依次尝试从当前runtime拿、从AOP结果拿，都没有就通过接口拿
     */
    private static UpdateInfo findUpdateInfo(String appId) {
        // Checked first, so an id outside the whitelist can never trigger the blocking fetch.
        if (!isWhitelisted(appId)) {
            return null;
        }
        UpdateInfo updateInfo = findFromRuntime(appId);
        // A fallback runs only when the previous source gave null. A source that yields an
        // UpdateInfo with a null version still ends the search.
        if (updateInfo == null) {
            updateInfo = findFromFetchedBean(appId);
        }
        if (updateInfo == null) {
            updateInfo = fetchUpdateInfoSync(appId);
        }
        return updateInfo;
    }

    /**
     * 从当前runtime里拿
     */
    private static UpdateInfo findFromRuntime(String appId) {
        MSCEngine engine = EngineHelper.getEngine(appId);
        // Both the engine and its app module must exist; either missing sends lookup to the
        // fetched bean.
        if (engine != null && engine.getAppModule() != null) {
            // A null AppInfo here gives null, so lookup falls through to the next source.
            return toUpdateInfo(engine.getAppModule().getAppInfo());
        }
        return null;
    }

    private static UpdateInfo findFromFetchedBean(String appId) {
        AppInfo appInfo = fetchUpdateBean(appId);
        if (appInfo != null) {
            return toUpdateInfo(appInfo);
        }
        return null;
    }

    private static boolean isWhitelisted(String appId) {
        return appIdWhitelist.contains(appId);
    }

    /**
     * 会阻塞等待结果，调用线程不能是UI线程
     */
    @Nullable
    private static UpdateInfo fetchUpdateInfoSync(String appId) {
        // 通过更新接口获取，并同步等待回调结果
        final IpcFuture<UpdateInfo> future = new IpcFuture<>();
        // Built with the appId and a fixed mode value for the update manager.
        CheckUpdateParams params = new CheckUpdateParams(appId, 2);
        UpdateManager.getInstance().checkUpdate(params, new UpdateCallback<AppInfo>() {
            @Override
            public void onResult(AppInfo result) {
                // toUpdateInfo also handles a null result, so the future may be completed with
                // null.
                UpdateInfo updateInfo = toUpdateInfo(result);
                future.set(updateInfo);
            }

            @Override
            public void onResultWithInfo(String appId, AttachmentInfo attachmentInfo) {
                // The failure path goes into the future as an exception instead of a value. It
                // then surfaces through get and is caught below.
                future.setException(attachmentInfo);
            }
        });
        try {
            // Waits until one of the two callbacks completes the future.
            return future.get();
        } catch (Exception e) {
            // Any exception from the wait or the callback is logged, and the method returns null
            // instead of throwing.
            MSCLogger.error(e.getMessage());
        }
        return null;
    }

    private static UpdateInfo toUpdateInfo(AppInfo appInfo) {
        // A null input gives null, which callers treat as "try the next source".
        if (appInfo != null) {
            UpdateInfo updateInfo = new UpdateInfo();
            updateInfo.setName(appInfo.getName()).setVersion(appInfo.getVersion()).setDownloadUrl(appInfo.getDownloadUrl());
            return updateInfo;
        }
        return null;
    }

    public static AppInfo fetchUpdateBean(String appId) {
        // Public and free of the whitelist check, so callers can read the AOP-supplied AppInfo for
        // any appId.
        AopResult result = AppPropertyAop.getBasePkgVersionCheckState(appId);
        // A skipped result means the AOP layer supplied nothing. Otherwise its value must be an
        // AppInfo or null for the cast.
        if (!result.skipped) {
            return (AppInfo) result.value;
        }
        return null;
    }


}
