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
     * Only these appIds are resolved. Any other appId gets null without any lookup being
     * attempted.
     */
    private static final Set<String> appIdWhitelist = new HashSet<>();

    static {
        appIdWhitelist.add("bike_mmp");
        appIdWhitelist.add("bfceace2a83e4328");
        appIdWhitelist.add("qa_mscdemo_2");
    }

    private static class UpdateInfo2 {
        private String name;
        private String version;
        private String downloadUrl;

        public UpdateInfo2() {

        }

        private UpdateInfo2 setName(String name) {
            this.name = name;
            return this;
        }

        private UpdateInfo2 setVersion(String version) {
            this.version = version;
            return this;
        }

        private UpdateInfo2 setDownloadUrl(String downloadUrl) {
            this.downloadUrl = downloadUrl;
            return this;
        }

    }

    /**
     * 内部获取版本号的方式，仅对白名单内的 appId 生效
     */
    public static String getVersion(String appId) {
        UpdateInfo2 updateInfo2 = findUpdateInfo(appId);
        if (updateInfo2 != null) {
            // May still be null when the found AppInfo carries no version.
            return updateInfo2.version;
        }
        return null;
    }

    /**
     * 查找更新信息的数据源
     * 依次尝试从当前runtime拿、从AOP结果拿，都没有就通过接口拿
     */
    private static UpdateInfo2 findUpdateInfo(String appId) {
        if (!isWhitelisted(appId)) {
            return null;
        }
        // Cheapest source first. The live engine and the AOP value are tried before the blocking
        // update request, which runs only when both give nothing.
        UpdateInfo2 updateInfo2 = findFromRuntime(appId);
        if (updateInfo2 == null) {
            updateInfo2 = findFromFetchedBean(appId);
        }
        if (updateInfo2 == null) {
            updateInfo2 = fetchUpdateInfoSync(appId);
        }
        return updateInfo2;
    }

    /**
     * 从当前runtime里拿
     */
    private static UpdateInfo2 findFromRuntime(String appId) {
        MSCEngine engine = EngineHelper.getEngine(appId);
        if (engine != null && engine.getAppModule() != null) {
            // A null AppInfo here gives null, so lookup falls through to the next source.
            return toUpdateInfo(engine.getAppModule().getAppInfo());
        }
        return null;
    }

    private static UpdateInfo2 findFromFetchedBean(String appId) {
        AppInfo appInfo2 = fetchUpdateBean(appId);
        if (appInfo2 != null) {
            return toUpdateInfo(appInfo2);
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
    private static UpdateInfo2 fetchUpdateInfoSync(String appId) {
        // 通过更新接口获取，并同步等待回调结果
        final IpcFuture<UpdateInfo2> future = new IpcFuture<>();
        CheckUpdateParams params = new CheckUpdateParams(appId, 2);
        UpdateManager.getInstance().checkUpdate(params, new UpdateCallback<AppInfo>() {
            @Override
            public void onResult(AppInfo result) {
                // A null result completes the future with null rather than an error.
                UpdateInfo2 updateInfo2 = toUpdateInfo(result);
                future.set(updateInfo2);
            }

            @Override
            public void onResultWithInfo(String appId, AttachmentInfo attachmentInfo) {
                // The error path fails the future, so get() below throws and the method returns
                // null.
                future.setException(attachmentInfo);
            }
        });
        // Any failure while waiting is only logged. Callers just see null.
        try {
            return future.get();
        } catch (Exception e) {
            MSCLogger.error(e.getMessage());
        }
        return null;
    }

    private static UpdateInfo2 toUpdateInfo(AppInfo appInfo2) {
        if (appInfo2 != null) {
            UpdateInfo2 updateInfo2 = new UpdateInfo2();
            updateInfo2.setName(appInfo2.getName()).setVersion(appInfo2.getVersion()).setDownloadUrl(appInfo2.getDownloadUrl());
            return updateInfo2;
        }
        return null;
    }

    public static AppInfo fetchUpdateBean(String appId) {
        AopResult result = AppPropertyAop.getBasePkgVersionCheckState(appId);
        // A skipped result means the AOP layer supplied nothing. Otherwise its value must be an
        // AppInfo or null for the cast.
        if (!result.skipped) {
            return (AppInfo) result.value;
        }
        return null;
    }


}
