/*
 * Development hooks that let a stored mock configuration steer package updates. They redirect
 * batch and single update checks to mock URLs, override cache timeout, check intervals, keep-alive
 * time and preload, and can force a package download to fail. Every hook reads the same
 * SharedPreferences from BaseInterceptor, most of them the JSON under "mockDDD"
 * (params.batchCheckUpdateUrl plus a params.infos list keyed by appId), and keeps the original
 * behaviour when that string is empty. In performance-test mode the update, cache-timeout and
 * download hooks ignore the mock data, and the batch check does not run at all.
 */
package com.meituan.msc.dev.aop;

import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.meituan.android.mercury.msc.adaptor.callback.BatchCheckUpdateCallback;
import com.meituan.android.mercury.msc.adaptor.core.UpdateClient;
import com.meituan.msc.common.config.PageConfig;
import com.meituan.msc.common.utils.GsonUtils;
import com.meituan.msc.dev.automator.WebSocketMessageBean;
import com.meituan.msc.dev.automator.interceptor.BaseInterceptor;
import com.meituan.msc.dev.performance.PerfSettings;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.PackageUpdateListener;
import com.meituan.msc.modules.update.bean.AppInfo;
import com.meituan.msc.modules.update.bean.CheckUpdateParams;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;
import com.meituan.msc.modules.update.callback.UpdateCallback;
import com.meituan.msc.modules.update.callback.UpdateManager;
import com.meituan.msc.util.perf.PerfEventRecorder;
import com.sankuai.waimai.manipulator.runtime.AopResult;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutomatorAop {

    /**
     * Each hook calls this afresh, so a value written to this store takes effect on the next hook
     * call.
     */
    private static SharedPreferences getMockPreferences() {
        return BaseInterceptor.getPrefs();
    }

    // region batchCheckUpdate

    public static void batchCheckUpdate(
            UpdateManager caller, List<String> list, BatchCheckUpdateCallback callback) {
        // Returning here means no batch update check happens in performance-test mode, not even
        // against the real URL.
        if (PerfSettings.isPerfTestEnabled()) {
            // 性能测试模式，不执行
            return;
        }
        String mockInfo = getMockPreferences().getString("mockDDD", "");
        if (TextUtils.isEmpty(mockInfo)) {
            MSCLogger.info("AutomatorAopHelper", "aopCallBatchCheckUpdate mockDDD is null");
            // With no mock stored, the batch check runs against the URL configured in
            // UpdateManager.
            UpdateClient.batchCheckUpdate(list, UpdateManager.getInstance().getCheckUpdateUrl(), callback);
        } else {
            WebSocketMessageBean webSocketMessageBean = GsonUtils.gson.fromJson(mockInfo, WebSocketMessageBean.class);
            // Only the top-level batchCheckUpdateUrl is used here; the per-app infos entries
            // matter to checkUpdate and getCacheTimeout.
            String mockUrl = webSocketMessageBean.params.batchCheckUpdateUrl;
            MSCLogger.info("AutomatorAopHelper", "aopCallBatchCheckUpdate mockUrl:", mockUrl);
            // The mock URL and the configured URL are both handed to UpdateClient along with the
            // callback.
            UpdateClient.batchCheckUpdate(list, mockUrl, UpdateManager.getInstance().getCheckUpdateUrl(), callback);
        }
    }

    // endregion

    // region checkUpdate

    public static AopResult<Void> checkUpdate(
            Object caller, @NonNull CheckUpdateParams params,
            @NonNull UpdateCallback<AppInfo> callback) {
        if (PerfSettings.isPerfTestEnabled()) {
            // 性能测试模式，忽略mock流程
            // 执行原方法
            return AopResult.proceed();
        }
        MSCLogger.info("AutomatorAopHelper", "aopCheckUpdate:", params.appId);
        String mockInfo = getMockPreferences().getString("mockDDD", "");
        if (TextUtils.isEmpty(mockInfo)) {
            MSCLogger.info("AutomatorAopHelper", "aopCheckUpdate mockDDD is null");
            // 执行原方法
            return AopResult.proceed();
        }
        WebSocketMessageBean webSocketMessageBean = GsonUtils.gson.fromJson(mockInfo, WebSocketMessageBean.class);
        List<WebSocketMessageBean.MockDDDInfoData> infoDataList = webSocketMessageBean.params.infos;
        // Stays null when no infos entry has this appId, so params.mockUrl is then cleared to null
        // before the original method runs.
        String mockUrl = null;
        // The first entry whose appId equals params.appId wins; TextUtils.equals also treats two
        // nulls as equal.
        for (WebSocketMessageBean.MockDDDInfoData info : infoDataList) {
            if (TextUtils.equals(info.appId, params.appId)) {
                mockUrl = info.url;
                break;
            }
        }
        MSCLogger.info("AutomatorAopHelper", "aopGetDDDAdapterTestEnvUrl:", mockUrl);
        // The hook always returns proceed(), so its only influence on the original checkUpdate is
        // this change to params.
        params.mockUrl = mockUrl;

        saveCheckUpdateUrlFlag(params);

        return AopResult.proceed();
    }

    /**
     * Keeps a per-app boolean under appId + "_key_last_fetch_use_checkupdateurl", e.g.
     * "a1_key_last_fetch_use_checkupdateurl" for appId a1. It becomes true once a mock URL is used
     * and is reset to false on a later check without one.
     */
    private static void saveCheckUpdateUrlFlag(CheckUpdateParams params) {
        if (TextUtils.isEmpty(params.mockUrl)) {
            // Reading first avoids a write when the flag is already false.
            if (isUsingCheckUpdateUrl(params.appId)) {
                getMockPreferences().edit().putBoolean(params.appId + "_key_last_fetch_use_checkupdateurl", false)
                        .apply();
                new CheckUpdateParams(params.appId, 1);
            }
        } else {
            getMockPreferences().edit().putBoolean(params.appId + "_key_last_fetch_use_checkupdateurl", true)
                    .apply();
        }
    }

    private static boolean isUsingCheckUpdateUrl(String appId) {
        return getMockPreferences().getBoolean(appId + "_key_last_fetch_use_checkupdateurl", false);
    }

    // endregion

    // region getCacheTimeout
    public static long getCacheTimeout(UpdateManager caller, String AppId) {
        // The configured timeout is read before any mode check, so every early return hands back
        // this value.
        PageConfig pageConfig = new PageConfig(MSCEnvHelper.getContext());
        long cacheTimeout = pageConfig.getCacheTimeout(AppId);
        if (PerfSettings.isPerfTestEnabled()) {
            // 性能测试模式直接返回原值
            return cacheTimeout;
        }
        String mockInfo = getMockPreferences().getString("mockDDD", "");
        if (TextUtils.isEmpty(mockInfo)) {
            MSCLogger.info("AutomatorAopHelper", "aopGetCacheTimeout:", cacheTimeout);
            return cacheTimeout;
        }

        Type type = new TypeToken<WebSocketMessageBean>() {
        }.getType();
        WebSocketMessageBean webSocketMessageBean = GsonUtils.gson.fromJson(mockInfo, type);
        List<WebSocketMessageBean.MockDDDInfoData> infoDataList = webSocketMessageBean.params.infos;
        // There is no break, so if several entries share the appId, the last one decides.
        for (WebSocketMessageBean.MockDDDInfoData info : infoDataList) {
            if (TextUtils.equals(info.appId, AppId)) {
                // A mock value replaces only a positive configured timeout. For example,
                // configured 300 with mock 0 gives 0, while configured 0 stays 0 whatever the mock
                // says.
                if (cacheTimeout > 0) {
                    cacheTimeout = info.cacheTimeout;
                }
            }
        }
        MSCLogger.info("AutomatorAopHelper", "aopGetCacheTimeout:", cacheTimeout);
        return cacheTimeout;
    }
    // endregion

    // region getBatchCheckUpdateTimeIntervalMillis
    public static long getBatchCheckUpdateInterval(long batchCheckUpdateTimeInterval) {
        // The contains() guard keeps the caller's default when nothing is stored, instead of
        // getLong's fallback of 0.
        if (getMockPreferences().contains("batch_check_update_time_interval")) {
            batchCheckUpdateTimeInterval = getMockPreferences()
                    .getLong("batch_check_update_time_interval", 0);
        }
        MSCLogger.info("AutomatorAopHelper",
                "aopGetBatchCheckUpdateTimeIntervalMillis:", batchCheckUpdateTimeInterval);
        return batchCheckUpdateTimeInterval;
    }
    // endregion

    // region getAliveLaunchBackgroundCheckUpdateTimeInterval
    public static long getBackgroundCheckUpdateInterval(long backgrounDefaultCheckUpdateInterval) {
        if (getMockPreferences().contains("background_check_update_time_interval")) {
            backgrounDefaultCheckUpdateInterval = getMockPreferences()
                    .getLong("background_check_update_time_interval", 0);
        }
        MSCLogger.info("AutomatorAopHelper",
                "aopGetAliveLaunchBackgroundCheckUpdateTimeInterval:", backgrounDefaultCheckUpdateInterval);
        return backgrounDefaultCheckUpdateInterval;
    }
    // endregion

    // region getKeepAliveTime
    public static long getEngineKeepAliveTime(long defaultKeepAliveTime) {
        // A stored 30 yields 30000; with the key absent, the caller's value is returned
        // unconverted.
        if (getMockPreferences().contains("keep_alive_time")) {
            // 配置值以秒为单位，转换为毫秒
            defaultKeepAliveTime = getMockPreferences().getLong("keep_alive_time", 0) * 1000;
        }
        MSCLogger.info("AutomatorAopHelper", "aopGetEngineKeepAliveTime:", defaultKeepAliveTime);
        return defaultKeepAliveTime;
    }
    // endregion

    // region enableFPSMonitor
    public static boolean enableFPSMonitor() {
        // FPS monitoring is reported as enabled unconditionally, with no preference or mode check.
        MSCLogger.info("AutomatorAopHelper", "aopEnableFPSMonitor:true");
        return true;
    }
    // endregion

    // region enablePreload
    public static boolean isPreloadEnabled(boolean isPreloadEnabled) {
        // A stored enablePreload value replaces the caller's flag; otherwise the flag passes
        // through unchanged.
        if (getMockPreferences().contains("enablePreload")) {
            isPreloadEnabled = getMockPreferences().getBoolean("enablePreload", true);
        }
        MSCLogger.info("AutomatorAopHelper", "aopEnablePreload:" + isPreloadEnabled);
        return isPreloadEnabled;
    }
    // endregion

    // region checkPackageDownload
    public static AopResult<Void> checkPackageDownload(Object caller, PerfEventRecorder perfEventRecorder,
                                                       List<PackageInfoWrapper> infos, PackageUpdateListener listener, PackageInfoWrapper defaultPkgInfo, String version) {
        if (PerfSettings.isPerfTestEnabled()) {
            // 性能测试模式，走原逻辑
            return AopResult.proceed();
        }
        // Stays false on any parse failure, so malformed mock data lets the download proceed.
        boolean isMockPackageDownloadFailed = false;
        String mockPrePkgStr = getMockPreferences().getString("mockDDD", "");
        if (TextUtils.isEmpty(mockPrePkgStr)) {
            // mock数据为空，走原逻辑
            return AopResult.proceed();
        }
        try {
            JSONObject jsonObject = new JSONObject(mockPrePkgStr);
            JSONObject params = jsonObject.optJSONObject("params");
            if (params == null) {
                // mock数据为空，走原逻辑
                return AopResult.proceed();
            }

            JSONArray infosData = params.optJSONArray("infos");
            if (infosData == null) {
                // mock数据为空，走原逻辑
                return AopResult.proceed();
            }
            // Only the first infos entry is consulted, whatever its appId. An empty array makes
            // getJSONObject(0) throw, which lands in the catch and proceeds.
            isMockPackageDownloadFailed = infosData.getJSONObject(0).optBoolean("isMockPackageDownloadFailed", false);
        } catch (JSONException e) {
            MSCLogger.info("AutomatorAopHelper", e);
        }
        // The listener is told of the failure before skipping, so the caller still gets an outcome
        // even though the download never runs.
        if (isMockPackageDownloadFailed) {
            listener.onUpdateFailed("aop package download failed", new RuntimeException("package download failed"));
            // 终止本次方法执行
            return AopResult.skip();
        }
        return AopResult.proceed();
    }
    // endregion

}
