/*
 * Reads debug flags from an Intent and offers the same actions as @Command methods in this command
 * group, so each can run from a launch Intent or on its own. handleDebugIntent reads the extras
 * and calls the matching commands in a fixed order: Horn mocks and the preload switch, then cache
 * cleanup, then caching and SDK init, then automation, profiling, preloading, runtime inspection
 * and request mocks. The commands share process-wide state through singletons such as
 * HornMockManager, CheckUpdateMockManager, PreloadHelper and PerfSettings. A mock registered by
 * one command therefore changes how later preload or update calls behave. Asynchronous commands
 * return an AsyncResult that the underlying callbacks resolve or reject.
 */
package com.meituan.msc.dev.devtools;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;

import com.dianping.nvnetwork.AppMockRegistry;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageScope;
import com.meituan.base.io.FileUtils;
import com.meituan.met.mercury.load.core.DDResource;
import com.meituan.msc.common.support.lang.util.async.AsyncResult;
import com.meituan.msc.common.callback.ResultCallback;
import com.meituan.msc.common.config.MSCMultiProcessConfig;
import com.meituan.msc.common.process.ProcessManager;
import com.meituan.msc.common.utils.FormatLogger;
import com.meituan.msc.common.utils.IntentUtils;
import com.meituan.msc.dev.aop.MsiApisAop;
import com.meituan.msc.dev.aop.PackageDebugAop;
import com.meituan.msc.dev.automator.AutomatorManager;
import com.meituan.msc.dev.automator.mockrequest.MockDataManager;
import com.meituan.msc.dev.command.ArgumentName;
import com.meituan.msc.dev.command.Command;
import com.meituan.msc.dev.command.CommandGroup;
import com.meituan.msc.dev.devtools.horn.HornMockConfig;
import com.meituan.msc.dev.devtools.horn.HornMockManager;
import com.meituan.msc.dev.performance.ActivityMonitor;
import com.meituan.msc.dev.performance.PerfSettings;
import com.meituan.msc.dev.performance.checkupdatemock.CheckUpdateMockManager;
import com.meituan.msc.dev.tools.RemoteFetcher;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.jse.bridge.ConversionUtil;
import com.meituan.msc.modules.app.RuntimeStateModule;
import com.meituan.msc.modules.app.exception.AttachmentInfo;
import com.meituan.msc.modules.container.MSCActivity;
import com.meituan.msc.modules.devtools.DebugHelper;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.msi.MSIManagerModule;
import com.meituan.msc.modules.page.MSCPage;
import com.meituan.msc.modules.page.PageRuntime;
import com.meituan.msc.modules.page.render.webview.WebViewSupport;
import com.meituan.msc.modules.page.view.PageViewWrapper;
import com.meituan.msc.modules.preload.PreloadHelper;
import com.meituan.msc.modules.preload.PreloadManager;
import com.meituan.msc.modules.preload.PreloadResultData;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.MSCHornBasePackageReloadConfig;
import com.meituan.msc.modules.update.bean.AppInfo;
import com.meituan.msc.modules.update.bean.CheckUpdateParams;
import com.meituan.msc.modules.update.callback.UpdateCallback;
import com.meituan.msc.modules.update.callback.UpdateManager;
import com.meituan.msc.modules.update.prefetch.PackageDownloader;
import com.meituan.msc.util.perf.PerfEventRecorder;
import com.meituan.msc.util.perf.PerfTracer;
import com.meituan.msi.api.ApiCallback;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理调试 intent，并提供可通过 @Command 调用的调试命令
 */
@CommandGroup(name = "com.meituan.msc.dev")
public class DebugIntentHandler {
    /**
     * Log tag used by every log call here, including the static commands.
     */
    private static final String TAG = "DebugIntentHandler";

    /**
     * Single instance, created eagerly; the class has no instance fields, so any call through it
     * changes only the shared singletons it calls.
     */
    private static final DebugIntentHandler instance = new DebugIntentHandler();

    public static DebugIntentHandler getInstance() {
        return instance;
    }

    /**
     * Returns at once for a null intent. Each step runs only when its extra is present or true.
     * The exception is SDK init, which runs unless msc_test_init_sdk is explicitly false.
     */
    public void handleDebugIntent(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        // Horn mocks are applied first, so SDK init, preloading and every later step already see
        // the mocked config; mockHorn ignores an absent or empty extra.
        String blockHornStr = IntentUtils.getString(intent, "msc_test_mock_horn");
        mockHorn(blockHornStr);
        // Read as nullable, so a missing key and an explicit false both leave preloading as it is;
        // only true adds the disabling mock.
        Boolean isDisablePreload = IntentUtils.getNullableBoolean(intent, "msc_test_disable_pre_load");
        if (isDisablePreload != null && isDisablePreload) {
            disablePreload();
        }
        // 先清除所有缓存
        boolean cleanLocalPackage = IntentUtils.getBoolean(intent, "msc_clean_all_local_package", false);
        // Cleanup runs before the caching steps below; in the other order, the files and meta info
        // just cached would be deleted again.
        if (cleanLocalPackage) {
            cleanAllLocalPackages(context);
        }
        boolean cleanMetaInfo = IntentUtils.getBoolean(intent, "msc_clean_all_meta_info", false);
        if (cleanMetaInfo) {
            cleanAllMetaInfoCache(context);
        }
        // Caching meta info also registers the check-update mock for appId, so the later preload
        // steps for that appId see the same mock.
        boolean needCacheMetaInfo = IntentUtils.getBoolean(intent, "msc_cache_meta_info", false);
        if (needCacheMetaInfo) {
            String appId = IntentUtils.getString(intent, "appId");
            String checkUpdateUrl = IntentUtils.getString(intent, "checkUpdateUrl");
            cacheMetaInfo(appId, checkUpdateUrl);
        }
        // 需要传入版本号
        boolean needCacheBasePackage = IntentUtils.getBoolean(intent, "msc_cache_base_package", false);
        // A missing mscVersion is passed on to the downloader as null.
        if (needCacheBasePackage) {
            String mscVersion = IntentUtils.getString(intent, "mscVersion");
            cacheBasePackage(mscVersion);
        }
        // 需要传入 appId/mscVersion
        boolean needCacheBusinessPackage = IntentUtils.getBoolean(intent, "msc_cache_business_package", false);
        // preloadBusinessApp only logs an error when appId is empty; otherwise it preloads the app
        // and then cleans the preload again.
        if (needCacheBusinessPackage) {
            String mscVersion = IntentUtils.getString(intent, "mscVersion");
            String appId = IntentUtils.getString(intent, "appId");
            String checkUpdateUrl = IntentUtils.getString(intent, "checkUpdateUrl");
            String targetPath = IntentUtils.getString(intent, "targetPath");
            preloadBusinessApp(appId, targetPath, checkUpdateUrl, mscVersion);
        }
        // 默认初始化下 SDK
        boolean needInitSdk = IntentUtils.getBoolean(intent, "msc_test_init_sdk", true);
        // Defaults to true, so the host SDK is initialized even when the intent has no such extra,
        // and this happens before the automator and preload steps that follow.
        if (needInitSdk) {
            initMSCSDK(context);
        }

        AutomatorManager.startFromIntent(context, intent, null);

        // Profile 模式开关
        Boolean perfTest = IntentUtils.getNullableBoolean(intent, "msc_perf_test");
        // Only a present extra changes the perf-test setting; both true and false are applied.
        if (perfTest != null) {
            enablePerfTestMode(context, perfTest);
        }
        // The profiling switches follow the same rule: an absent key leaves the current setting.
        applyProfilingIntent(intent);
        // 是否需要预加载基础库
        String basePkgVersion = IntentUtils.getString(intent, "msc_preload_base_version");
        // This version is also passed as mscVersion to the msc_preload_app_id preload below. An
        // empty string still reaches preloadBasePackage, which then keeps an existing base
        // preload.
        if (basePkgVersion != null) {
            preloadBasePackage(basePkgVersion);
        }
        // 预加载小程序各自的基础参数
        String appId = IntentUtils.getString(intent, "msc_preload_app_id");
        String checkUpdateUrl = IntentUtils.getString(intent, "msc_preload_app_checkupdateurl");
        String targetPath = IntentUtils.getString(intent, "msc_preload_app_targetpath");
        //预加载小程序
        if (!TextUtils.isEmpty(appId)) {
            // Passes null for preloadWebViewPage, so preloadApp decides on WebView preloading from
            // the multi-process whitelist and the current process.
            preloadApp(appId, targetPath, checkUpdateUrl, basePkgVersion, null);
        }
        //传入基础库、小程序的信息进行预加载
        boolean needPreloadApp = IntentUtils.getBoolean(intent, "msc_preload_app", false);
        // Independent of the block above: both can run for one intent. This block overwrites the
        // local variables with the generic appId, checkUpdateUrl, mscVersion and targetPath
        // extras, replacing the msc_preload_* values.
        if (needPreloadApp) {
            appId = IntentUtils.getString(intent, "appId");
            checkUpdateUrl = IntentUtils.getString(intent, "checkUpdateUrl");
            basePkgVersion = IntentUtils.getString(intent, "mscVersion");
            targetPath = IntentUtils.getString(intent, "targetPath");
            preloadApp(appId, targetPath, checkUpdateUrl, basePkgVersion, null);
        }
        // 清除指定 appId 的预加载
        String preloadAppId = IntentUtils.getString(intent, "msc_clean_preload_app");
        // Skipped for a null or empty appId.
        if (!TextUtils.isEmpty(preloadAppId)) {
            cleanPreloadApp(preloadAppId);
        }

        // 打印当前存在的 AppRuntime 信息
        boolean needPrintRuntimeList = IntentUtils.getBoolean(intent, "print_runtime_list", false);
        if (needPrintRuntimeList) {
            printRuntimeList();
        }

        // 主动触发指定版本基础库的重新加载
        String versionToReload = IntentUtils.getString(intent, "msc_reload_base");
        // Only a non-empty version triggers a reload.
        if (!TextUtils.isEmpty(versionToReload)) {
            triggerReloadBasePackage(versionToReload);
        }
        // 任一 mock 参数存在时初始化 mock 数据
        String triggerMockId = IntentUtils.getString(intent, "mockId");
        String triggerMockGroupId = IntentUtils.getString(intent, "mockGroupId");
        String triggerMockUserId = IntentUtils.getString(intent, "mockUserId");
        // Mock data is initialized when any one of the three ids is present; absent ones are
        // passed as null. The call takes them in the order id, user id, group id, which differs
        // from the order they are read.
        if (triggerMockId != null || triggerMockGroupId != null || triggerMockUserId != null) {
            MockDataManager.getInstance().init(triggerMockId, triggerMockUserId, triggerMockGroupId);
        }
        // 是否开启 mock 分包预下载失败
        mockPrefetchSubPkgFailed(!IntentUtils.getBoolean(intent, "msc_mock_prefetch_sub_pkg_failed", false));

        MSCLogger.info(TAG, "Finished to handle debug intent");
    }

    /**
     * Sets the shared debug flag to the opposite of disable. From the intent,
     * msc_mock_prefetch_sub_pkg_failed=true is negated to disable=false, so the flag becomes true;
     * an absent key gives disable=true and the flag false.
     */
    @Command
    private void mockPrefetchSubPkgFailed(@ArgumentName("disable") boolean disable) {
        DebugHelper.mockEnabled = !disable;
    }

    /**
     * Clears every entry of the msc_adaptor storage through its default config; it is static, so
     * it can run without the instance.
     */
    @Command
    public static void cleanAllMetaInfoCache(Context context) {
        CIPStorageCenter.instance(context, "msc_adaptor", 2).clearByDefaultConfig();
        MSCLogger.info(TAG, "Finished to clean all meta info cache.");
    }

    /**
     * Wraps the single version in the one-element array that the reload config takes.
     */
    @Command
    private void triggerReloadBasePackage(@ArgumentName("mscVersion") String msc_version) {
        MSCHornBasePackageReloadConfig.getInstance().reloadBasePackage((new String[]{msc_version}));
    }

    @Command
    private void enablePerfTestMode(@ArgumentName("context") Context context, @ArgumentName("enable") boolean enable) {
        PerfSettings.setPerfTestEnabled(context, enable);
    }

    /**
     * Removes any preloaded runtime for appId. On success it logs the remaining runtimes and
     * resolves with null; on failure it rejects with the callback's exception.
     */
    @Command
    public AsyncResult<Void> cleanPreloadApp(@ArgumentName("appId") String appId) {
        AsyncResult<Void> result = new AsyncResult<>();
        PreloadHelper.INSTANCE.cleanPreloadApp(appId, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void o) {
                printRuntimeList();
                result.resolve(null);
            }

            @Override
            public void onFail(String msg, Exception e) {
                result.reject(e);
            }

            @Override
            public void onCancel() {
            }
        });
        return result;
    }

    /**
     * Puts each engine into exactly one of four arrays, checked in this order: keep-alive for its
     * appId, running, business preloaded, otherwise base only. An engine with a keep-alive entry
     * counts as alive even while running. The base-only array records the base version instead of
     * the appId.
     */
    @Command
    public JSONObject printRuntimeList() {
        JSONObject runtimeListInfo = new JSONObject();
        JSONArray aliveList = new JSONArray();
        JSONArray runningList = new JSONArray();
        JSONArray preloadBaseList = new JSONArray();
        JSONArray preloadBizList = new JSONArray();
        // The empty arrays are attached before the loop fills them. JSONObject keeps the array
        // references, so the later puts show up in the returned object.
        try {
            runtimeListInfo.put("alive", aliveList);
            runtimeListInfo.put("running", runningList);
            runtimeListInfo.put("preloadBase", preloadBaseList);
            runtimeListInfo.put("preloadBiz", preloadBizList);
        } catch (JSONException e) {
            MSCLogger.error(TAG, e, "printRuntimeList");
        }
        for (MSCEngine engine : EngineHelper.getAllEngines().values()) {
            String appId = engine.getAppId();
            RuntimeStateModule stateModule = engine.getModule(RuntimeStateModule.class);
            // A null appId skips the keep-alive check and falls through to the state checks.
            if (appId != null && EngineHelper.getKeepAliveEngine(appId) != null) {
                aliveList.put(appId);
            } else if (stateModule.isRunning()) {
                runningList.put(appId);
            } else if (stateModule.isBizPreloaded()) {
                preloadBizList.put(appId);
            } else {
                preloadBaseList.put(engine.getRuntimeInfo().getBaseVersion());
            }
        }
        MSCLogger.info(TAG, "printRuntimeList", runtimeListInfo.toString());
        return runtimeListInfo;
    }

    /**
     * Whitelists appId for preloading through a Horn mock and registers the check-update mock. It
     * then clears any existing preload for appId and preloads it again. After logging the runtime
     * list, it resolves with the preload data.
     */
    @Command
    public AsyncResult<PreloadResultData> preloadApp(
            @ArgumentName("appId")
            String appId,
            @ArgumentName("targetPath")
            String targetPath,
            @ArgumentName("checkUpdateUrl")
            String checkUpdateUrl,
            @ArgumentName("mscVersion")
            String mscVersion,
            @ArgumentName("preloadWebViewPage")
            Boolean preloadWebViewPage
    ) {
        AsyncResult<PreloadResultData> result = new AsyncResult<>();
        // 通过 Horn mock 把当前 appId 加入预加载白名单
        HornMockManager.getInstance().applyMock(new HornMockConfig("msc_preload", "appWhiteList", new String[]{appId}));
        CheckUpdateMockManager.getInstance().addMockConfig(appId, checkUpdateUrl);
        boolean webViewPreload;
        // Null means decide automatically: true only when appId is in the multi-process whitelist
        // and this is not the standard process. A non-null value is used as given.
        if (preloadWebViewPage == null) {
            webViewPreload = MSCMultiProcessConfig.getInstance().isAppInWhiteList(appId) && !ProcessManager.STANDARD.isCurrentProcess();
        } else {
            webViewPreload = preloadWebViewPage;
        }
        // The new preload starts only inside the success callback, after any earlier preload for
        // appId has been removed; if the cleanup fails, the result is rejected and no preload
        // starts.
        PreloadHelper.INSTANCE.cleanPreloadApp(appId, new ResultCallback<Void>() {
            @Override
            public void onSuccess(Void o) {
                PerfTracer.beginSpan("preloadApp");
                // While check-update mocking is enabled, the URL is passed as null and only the
                // mock config registered above carries it; otherwise it goes straight to the
                // preload.
                PreloadHelper.preloadApp(appId, targetPath, webViewPreload, CheckUpdateMockManager.getInstance().isEnabled() ? null : checkUpdateUrl, mscVersion, new ResultCallback<PreloadResultData>() {
                    @Override
                    public void onSuccess(PreloadResultData preloadResultData) {
                        printRuntimeList();
                        // The span is ended only on the success path.
                        PerfTracer.endSpan("preloadApp");
                        result.resolve(preloadResultData);
                    }

                    @Override
                    public void onFail(String msg, Exception e) {
                        // A failure that has no exception is wrapped as an AttachmentInfo with
                        // code -1 and the message, so the rejection always carries a non-null
                        // exception.
                        if (e == null) {
                            e = new AttachmentInfo(-1, msg);
                        }
                        result.reject(e);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
            }

            @Override
            public void onFail(String msg, Exception e) {
                result.reject(e);
            }

            @Override
            public void onCancel() {
            }
        });
        return result;
    }

    @Command
    public void initMSCSDK(Context context) {
        // Passes the application context rather than the given one, so an Activity context is
        // never handed to host init.
        MSCEnvHelper.startHostInit(context.getApplicationContext());
    }

    /**
     * Resets the preload manager, then preloads the base library. With an empty version, an
     * existing base preload gives an already-resolved null result; otherwise it preloads with the
     * empty version. A non-empty version first releases the current base engine, so the next one
     * is built with the requested version. The version must not be null.
     */
    @Command
    public AsyncResult<MSCEngine> preloadBasePackage(@ArgumentName("mscVersion") String mscVersion) {
        PreloadManager.getInstance().reset();
        if (mscVersion.isEmpty()) {
            if (PreloadHelper.INSTANCE.hasPreloadedBase()) {
                return AsyncResult.resolved(null);
            }
        } else {
            MSCEngine baseEngine = EngineHelper.getBaseEngine();
            if (baseEngine != null) {
                // 如果存在旧版本的engine，关闭，让下次生成指定版本
                EngineHelper.releaseEngine(baseEngine);
            }
        }
        return PreloadHelper.INSTANCE.preloadBase("Preload Debug", mscVersion, 0L);
    }

    @Command
    public void clearAllHornMock() {
        // Clears the Horn mocks that HornMockManager has persisted.
        HornMockManager.getInstance().clearPersistedMocks();
    }

    @Command
    public void disablePreload() {
        // Mocks the enablePreload key of msc_preload as false.
        HornMockConfig config = new HornMockConfig("msc_preload", "enablePreload", false);
        HornMockManager.getInstance().addMockConfig(config);
    }

    /**
     * Expects a JSON array of HornMockConfig objects, parsed with the shared Gson. Null or empty
     * text is ignored. Entries are added in array order, so for a repeated key the later entry is
     * added last.
     */
    @Command
    public void mockHorn(@ArgumentName("config") String configList) {
        if (TextUtils.isEmpty(configList)) return;
        Type listType = new TypeToken<List<HornMockConfig>>() {
        }.getType();
        List<HornMockConfig> list = ConversionUtil.getGson().fromJson(configList, listType);
        for (HornMockConfig hornConfig : list) {
            HornMockManager.getInstance().addMockConfig(hornConfig);
        }
    }

    /**
     * Does nothing when type or key is empty. value is parsed as JSON into a plain object, so a
     * string value must be quoted JSON and a bare true becomes a boolean, not text.
     */
    @Command
    public void mockSingleHorn(
            @ArgumentName("type") String type,
            @ArgumentName("key") String key,
            @ArgumentName("value") String value
    ) {
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(key)) {
            return;
        }
        HornMockConfig hornMockConfig = new HornMockConfig(type, key, ConversionUtil.getGson().fromJson(value, Object.class));
        HornMockManager.getInstance().addMockConfig(hornMockConfig);

    }

    // 清除所有本地的基础库及业务包文件
    @Command
    public static void cleanAllLocalPackages(Context context) {
        // Deletes the ddload directory for each of the three storage scopes (all scopes, default
        // and storage only), so packages are removed whichever scope stored them.
        FileUtils.delete(CIPStorageCenter.requestFilePath(context, "ddload", null, StorageScope.ALL_SCOPES));
        FileUtils.delete(CIPStorageCenter.requestFilePath(context, "ddload", null, StorageScope.DEFAULT));
        FileUtils.delete(CIPStorageCenter.requestFilePath(context, "ddload", null, StorageScope.STORAGE_ONLY));
        MSCLogger.info(TAG, "Finished to clean all local package.");
    }

    /**
     * Registers the check-update mock for appId, then fetches meta info so that it gets cached.
     * The URL is set on the request only while mocking is disabled; otherwise only the mock config
     * carries it. The outcome is only logged.
     */
    @Command
    public void cacheMetaInfo(@ArgumentName("appId") String appId,
                              @ArgumentName("checkUpdateUrl") String checkUpdateUrl) {
        CheckUpdateMockManager.getInstance().addMockConfig(appId, checkUpdateUrl);
        CheckUpdateParams checkUpdateParams = new CheckUpdateParams(appId, 1);
        if (!CheckUpdateMockManager.getInstance().isEnabled()) {
            checkUpdateParams.checkUpdateUrl = checkUpdateUrl;
        }
        UpdateManager.getInstance().getMetaInfo(checkUpdateParams, new UpdateCallback<AppInfo>() {
            @Override
            public void onResult(@NonNull AppInfo result) {
                MSCLogger.info(TAG, "Finished to cache meta info");
            }

            @Override
            public void onResultWithInfo(String msg, AttachmentInfo attachmentInfo) {
                MSCLogger.error(TAG, attachmentInfo, "getMetaInfoFromNetworkOrCache onFailed");
            }
        });
    }

    // 需要传入基础库的版本信息
    @Command
    public void cacheBasePackage(@ArgumentName("mscVersion") String mscVersion) {
        // Downloads the base package for mscVersion with a fresh event recorder. Success and
        // failure are only logged, so callers cannot wait for the download.
        PackageDownloader.getInstance().downloadBasePackage(
                new PerfEventRecorder(true, false),
                null,
                mscVersion,
                null,
                new com.meituan.msc.modules.update.prefetch.UpdateCallback<DDResource>() {
                    @Override
                    public void onSuccess(@NonNull DDResource result) {
                        MSCLogger.info(TAG, "Finished to cache base package");
                    }

                    @Override
                    public void onError(String msg, AttachmentInfo attachmentInfo) {
                        MSCLogger.warn(TAG, "Failed to cache base package");
                    }
                });

    }

    public void preloadBusinessApp(@ArgumentName("appId") String appId,
                                   @ArgumentName("targetPath") String targetPath,
                                   @ArgumentName("checkUpdateUrl") String checkUpdateUrl,
                                   @ArgumentName("mscVersion") String mscVersion) {

        if (!TextUtils.isEmpty(appId)) {
            // 预加载完成后清除该 appId 的预加载，仅保留下载好的包
            preloadApp(appId, targetPath, checkUpdateUrl, mscVersion, null)
                    .thenCompose(data -> cleanPreloadApp(appId))
                    .thenRun(() -> MSCLogger.info(TAG, "Finished to cache business package"))
                    .exceptionally(e -> {
                        MSCLogger.warn(TAG, "Failed to cache business package");
                        return null;
                    });
        } else {
            MSCLogger.error(TAG, "preloadApp appId is null");
        }
    }

    /**
     * Static, so the profiling extras can be applied without the instance; each setting changes
     * only when its extra is present.
     */
    public static void applyProfilingIntent(Intent intent) {
        Boolean v8Profiler = IntentUtils.getNullableBoolean(intent, "msc_perf_v8_profiler");
        if (v8Profiler != null) {
            enableCpuProfiling(v8Profiler);
        }

        Boolean printTraceToLogcat = IntentUtils.getNullableBoolean(intent, "msc_print_trace_to_logcat");
        if (printTraceToLogcat != null) {
            enablePrintTraceToLogcat(printTraceToLogcat);
        }
    }

    @Command
    public static void enableCpuProfiling(@ArgumentName("enable") boolean enable) {
        PerfSettings.setV8Profiler(enable);
    }

    @Command
    public static void enablePrintTraceToLogcat(@ArgumentName("enable") boolean enable) {
        PerfSettings.setPrintTraceToLogcat(enable);
    }

    /**
     * An empty or null version is ignored, so this call cannot clear an existing lock.
     */
    @Command
    public static void lockMSCVersion(@ArgumentName("mscVersion") String mscVersion) {
        if (!TextUtils.isEmpty(mscVersion)) {
            PackageDebugAop.setMscVersionLocked(mscVersion);
        }
    }

    /**
     * Opens url with an ACTION_VIEW intent limited to this app's own package, so only the host
     * app's activities can handle it.
     */
    @Command
    public static void openUrl(@ArgumentName("context") final Context context, @ArgumentName("url") String url) {
        MSCLogger.info(TAG, "openUrl 参数, url：", url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            throw new IllegalStateException("MSCNative.openUrl packageManager is null");
        }
        Intent resolveIntent = new Intent(intent);
        resolveIntent.setPackage(context.getPackageName());
        ResolveInfo info = null;
        try {
            // First looks for an activity that accepts the default category; a RuntimeException
            // from the package manager is logged, not thrown.
            info = packageManager.resolveActivity(resolveIntent, PackageManager.MATCH_DEFAULT_ONLY);
        } catch (RuntimeException e) {
            MSCLogger.warn(TAG, "MSCNative.openUrl error1:" + e.toString());
        }

        // Falls back to resolving with no flags, which also matches activities without the default
        // category.
        if (info == null || info.activityInfo == null) {
            try {
                info = packageManager.resolveActivity(resolveIntent, 0);
            } catch (RuntimeException e) {
                MSCLogger.warn(TAG, "MSCNative.openUrl error2:" + e.toString());
            }
        }

        // Throws when neither lookup found an activity.
        if (info == null || info.activityInfo == null) {
            throw new IllegalStateException("MSCNative.openUrl resolveActivity is null");
        }
        // NEW_TASK is required to start an activity from a non-Activity context such as the
        // application context.
        resolveIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(resolveIntent);
    }

    /**
     * Throws when uid is empty. Otherwise it registers this device with the request mock service
     * for uid. On success it stores the enable flag and the register URL and resolves; on failure
     * it rejects with the error text wrapped in an IllegalStateException.
     */
    @Command
    public static AsyncResult<Void> enableAppMock(@ArgumentName("context") final Context context, @ArgumentName("uid") String uid) {
        if (TextUtils.isEmpty(uid)) {
            throw new IllegalArgumentException("uid不能为空，请给uid参数指定一个mis账号");
        }
        final String url = "https://appmock.devtools.example/mw/register?_=0__0&uid=" + uid;
        final AsyncResult<Void> result = new AsyncResult<>();
        AppMockRegistry.getInstance().register(url, new AppMockRegistry.RegisterCallback() {
            @Override
            public void onSuccess() {
                // 成功初始化mock
                CIPStorageCenter cipStorageCenter = CIPStorageCenter.instance(MSCEnvHelper.getContext(), context.getPackageName() + "_cipstoragecenter");
                cipStorageCenter.setBoolean("dianping_mock_enable", true);
                cipStorageCenter.setString("dianping_mock_url", url);

                result.resolve(null);
            }

            @Override
            public void onFailure(String error) {
                result.reject(new IllegalStateException(error));
            }
        });
        return result;
    }

    /**
     * Picks the process whose short name equals shortName; an empty name or no match falls back to
     * STANDARD, and that process is then started.
     */
    @Command
    public static void startProcess(@ArgumentName("shortName") String shortName) {
        ProcessManager targetProcess = null;
        if (!TextUtils.isEmpty(shortName)) {
            for (ProcessManager p : ProcessManager.values()) {
                if (TextUtils.equals(p.getShortName(), shortName)) {
                    targetProcess = p;
                    break;
                }
            }
        }
        if (targetProcess == null) {
            targetProcess = ProcessManager.STANDARD;
        }

        ProcessManager.startProcess(targetProcess);
    }

    /**
     * Writes the same choice to both msc_multi_process_config and mmp_config. For disable=false
     * and appId a, the results are: disableMultiProcess false, appIdWhiteList [a],
     * enableMultiProcess true, multiProcessWhiteList [a]. For disable=true the mmp_config
     * whitelist is null, while appIdWhiteList still holds appId.
     */
    @Command
    public static void enableMultiProcess(@ArgumentName("disable") boolean disable,
                                          @ArgumentName("appId") String appId) {

        HornMockManager.getInstance().addMockConfig(
                new HornMockConfig("msc_multi_process_config", "disableMultiProcess", disable));
        HornMockManager.getInstance().addMockConfig(
                new HornMockConfig("msc_multi_process_config", "appIdWhiteList", new String[]{appId}));

        HornMockManager.getInstance().addMockConfig(
                new HornMockConfig("mmp_config", "enableMultiProcess", !disable));
        HornMockManager.getInstance().addMockConfig(
                new HornMockConfig("mmp_config", "multiProcessWhiteList", disable ? null : Collections.singletonList(appId)));
    }

    @Command
    public static void crashWebView() {
        final Collection<MSCEngine> runningEngines = EngineHelper.getAllEngines().values();
        if (runningEngines.isEmpty()) {
            FormatLogger.log("no running app in target process, cannot mock a crash");
        } else {
            try {
                for (final MSCEngine engine : runningEngines) {
                    final WebViewSupport webViewSupport = engine.webViewSupport;
                    if (!webViewSupport.isReady()) {
                        continue;
                    }
                    webViewSupport.createWebView(MSCEnvHelper.getContext(), engine, "").loadUrl("chrome://crash");
                    FormatLogger.log("WebView will crash");
                    break;
                }
            } catch (Exception e) {
                FormatLogger.log(e.toString());
            }
        }
    }

    /**
     * Checks the top page of the current MSC activity. It throws when the foreground activity is
     * not an MSCActivity or the page has no view. isAttachedToWindow needs API 19, hence the
     * KITKAT requirement.
     */
    @Command
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static boolean isWhiteScreen() {
        MSCActivity curActivity = ActivityMonitor.getCurrentMSCActivity();
        if (curActivity == null) {
            throw new IllegalStateException("Current activity is not MSCActivity!");
        }
        PageRuntime page = curActivity.getContainerDelegate().getPageManager().getTopPage();
        PageViewWrapper viewWrapper = (PageViewWrapper) page.getView();
        View view = viewWrapper;
        if (view == null) {
            throw new IllegalStateException("view is null");
        }
        boolean isViewAttached = false;
        // If the render view reference holds a view attached to a window, that view is checked and
        // reported as attached; otherwise the wrapper itself is checked as not attached.
        if (viewWrapper.renderViewRef != null) {
            View actualView = viewWrapper.renderViewRef.get();
            if (actualView != null && actualView.isAttachedToWindow()) {
                view = actualView;
                isViewAttached = true;
            }
        }
        return page.getRenderer().isWhiteScreen(isViewAttached, view, true);
    }

    /**
     * Enables check-update mocking, then maps an appId to the URL; an empty URL throws. When appId
     * is given, the mapping is stored and an already-resolved result is returned. Without one, the
     * URL is fetched and the appId is read from the first entry of the mscApps array in the
     * response.
     */
    @Command
    public static AsyncResult<Void> mockCheckUpdateUrl(@ArgumentName("context") final Context context, @ArgumentName("appId") String appId, @ArgumentName("checkUpdateUrl") final String checkUpdateUrl) throws UnsupportedEncodingException {
        if (TextUtils.isEmpty(checkUpdateUrl)) {
            throw new IllegalArgumentException("checkUpdateUrl cannot be null");
        }
        String url = checkUpdateUrl;
        // Text containing the percent-encoded form of :// is decoded once as UTF-8, so a fully
        // encoded URL becomes plain. A URL that is already plain is left unchanged.
        if (checkUpdateUrl.contains("%3A%2F%2F")) { // "://"
            url = URLDecoder.decode(checkUpdateUrl, "UTF-8");
        }
        CheckUpdateMockManager.getInstance().setEnabled(context, true);
        if (!TextUtils.isEmpty(appId)) {
            CheckUpdateMockManager.getInstance().addMockConfig(appId, url);
            return AsyncResult.resolved(null);
        } else {
            // Final copy so the anonymous callback can capture it.
            final String mockUrl = url;
            return RemoteFetcher.fetch(url).thenAccept(new com.meituan.msc.common.concurrent.async.task.callback.ResultCallback<Response<ResponseBody>>() {
                @Override
                public void onResult(Response<ResponseBody> result) {
                    String realAppId;
                    try {
                        realAppId = new JSONObject(result.body().string()).optJSONArray("mscApps").optJSONObject(0).optString("appId");
                    } catch (JSONException e) {
                        // onResult cannot throw a checked exception, so a JSON parse error is
                        // rethrown unchecked.
                        throw new RuntimeException(e);
                    }
                    CheckUpdateMockManager.getInstance().addMockConfig(realAppId, mockUrl);
                }
            });
        }
    }

    @Command
    public static void disableCheckUpdateUrlMock(@ArgumentName("context") final Context context) {
        // Only switches mocking off; this method does not remove registered configs, which
        // removeCheckUpdateUrlMock does.
        CheckUpdateMockManager.getInstance().setEnabled(context, false);
    }

    @Command
    public static void removeCheckUpdateUrlMock(@ArgumentName("appId") final String appId) {
        // An empty appId clears every mock config; otherwise only the entry for that appId is
        // removed.
        if (TextUtils.isEmpty(appId)) {
            CheckUpdateMockManager.getInstance().clearMockConfigs();
        } else {
            CheckUpdateMockManager.getInstance().removeMockConfig(appId);
        }
    }

    /**
     * Calls an MSI API on the top page of the current MSC activity and resolves with the callback
     * value as a string. The request JSON holds scope (default when empty), name, args and
     * uiArgs.pageId set to the page's view id. args must be the text of a JSON object, otherwise a
     * JSONException is thrown.
     */
    @Command
    public static AsyncResult<String> invokeMsiMethod(
            @ArgumentName("scope") String scope,
            @ArgumentName("name") String name,
            @ArgumentName("args") String args
    ) throws JSONException {
        final AsyncResult<String> result = new AsyncResult<>();
        MSCActivity curActivity = ActivityMonitor.getCurrentMSCActivity();
        if (curActivity == null) {
            throw new IllegalStateException("Current activity is not MSCActivity!");
        }
        MSCPage page = (MSCPage) curActivity.getContainerDelegate().getPageManager().getTopPage();
        PageViewWrapper viewWrapper = (PageViewWrapper) page.getView();
        if (viewWrapper == null) {
            throw new IllegalStateException("view is null");
        }
        String scopeStr = TextUtils.isEmpty(scope) ? "default" : scope;
        JSONObject msiInvokeArgs = new JSONObject();
        msiInvokeArgs.put("scope", scopeStr);
        msiInvokeArgs.put("name", name);
        msiInvokeArgs.put("args", new JSONObject(args));

        // 使用当前页面的 viewId 作为 pageId
        String pageId = String.valueOf(viewWrapper.getViewId());
        JSONObject uiArgsObj = new JSONObject();
        uiArgsObj.put("pageId", pageId);
        msiInvokeArgs.put("uiArgs", uiArgsObj);

        // 将 MSI 回调结果转给 AsyncResult
        ApiCallback callback = new ApiCallback() {
            // Both callbacks cast the value to String; a failure becomes a RuntimeException
            // carrying that text.
            @Override
            public void onFail(Object v) {
                handleFailure((String) v);
            }

            @Override
            public void onSuccess(Object v) {
                handleSuccess((String) v);
            }

            public void handleSuccess(String v) {
                result.resolve(v);
            }

            public void handleFailure(String v) {
                RuntimeException e = new RuntimeException(v);
                result.reject(e);
            }
        };
        // The call goes through MsiApisAop with the page's MSI module and the serialized request.
        MsiApisAop.hookMsiInvokeAsync((MSIManagerModule) (page.getModule(MSIManagerModule.class)), msiInvokeArgs.toString(), callback);
        return result;
    }

    /**
     * Returns a fixed string and does not read the version at runtime.
     */
    @Command
    public static String getSDKVersion() {
        return "1.60.403";
    }

}
