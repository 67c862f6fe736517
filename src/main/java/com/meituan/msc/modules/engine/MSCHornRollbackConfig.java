/*
 * Holds the MSC engine's rollback and enable switches. It is registered with its ConfigStore base
 * under the key msc_feature_rollback and typed by the nested Config class. One lazily built
 * instance is shared by all callers. When onConfigChanged receives a non-empty payload, it assigns
 * the result of parseConfig to config and copies the activity-reuse flag into
 * MSCInstrumentation.reuseEnabled. Every static accessor reaches the Config through getInstance(),
 * so callers see a new payload on their next call. Per-app checks combine a boolean flag with an
 * appId set or array, and several of them treat the entry "__ALL__" as matching any appId.
 */
package com.meituan.msc.modules.engine;

import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.meituan.msc.common.utils.ScopeUtils;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.lib.interfaces.ConfigStore;
import com.meituan.msc.modules.container.intercept.MSCInstrumentation;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Config is both the type argument of ConfigStore and the class handed to the base constructor, so
 * the base works with this nested type and the config field read below is declared with that type.
 */
public class MSCHornRollbackConfig extends ConfigStore<MSCHornRollbackConfig.Config> {
    /**
     * volatile makes the assignment in getInstance visible to threads that read instance without
     * taking the lock, so they see the reference only after the object is fully constructed.
     */
    private static volatile MSCHornRollbackConfig instance;

    /**
     * Double-checked locking. The outer null check skips the lock on every call after creation.
     * The inner check stops two threads that both saw null from each building an instance, which
     * would register the store twice.
     */
    public static MSCHornRollbackConfig getInstance() {
        if (instance == null) {
            synchronized (MSCHornRollbackConfig.class) {
                if (instance == null) {
                    instance = new MSCHornRollbackConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the Config the base holds at this moment. After onConfigChanged assigns a new
     * object, a Config a caller kept from an earlier call still carries the old values, so read
     * through this method each time rather than caching the result.
     */
    @NonNull
    public static Config getConfig() {
        return getInstance().config;
    }

    /**
     * Private, so the only way to get the store is getInstance(). The key string and Config.class
     * go to ConfigStore, which uses them for this store's config.
     */
    private MSCHornRollbackConfig() {
        super("msc_feature_rollback", Config.class);
    }

    @Override
    protected void onConfigChanged(String v) {
        // The base handler runs first with the raw string, before the empty check below, so it
        // sees every payload, including empty ones.
        super.onConfigChanged(v);
        // A null or empty payload returns here. The previous config and
        // MSCInstrumentation.reuseEnabled then stay exactly as they were.
        if (TextUtils.isEmpty(v)) {
            return;
        }
        // Replaces the whole Config object rather than merging into it, so any value absent from
        // the new parse is whatever parseConfig produced, not the earlier value.
        this.config = parseConfig(v);

        // The copy into the static reuseEnabled happens only when parsing yields a non-null
        // Config. A null result leaves reuseEnabled at its last value, and the value is copied as
        // is, without inversion.
        if (this.config != null) {
            MSCInstrumentation.reuseEnabled = this.config.isRollbackActivityReuse;
        }
    }

    @Override
    protected Map<String, Object> getHornQuery() {
        // Which query map is used depends on whether MSCEnvHelper is initialized at the moment the
        // base asks. Before initialization, the base class's own query is returned instead of the
        // render query.
        if (MSCEnvHelper.isInited()) {
            return MSCEnvHelper.getMSCRenderHornQuery();
        }
        return super.getHornQuery();
    }

    /**
     * These flags are package-private in Config, so code outside this package reads them only
     * through accessors like this one. Each call re-reads getInstance().config.
     */
    public static boolean isRollbackReportTextMeasureError() {
        return getInstance().config.isRollbackReportTextMeasureError;
    }

    public static boolean isRollbackFixOnPreDrawException() {
        return getInstance().config.isRollbackFixOnPreDrawException;
    }

    public static boolean isRollbackPageMemoryReport() {
        return getInstance().config.isRollbackPageMemoryReport;
    }

    public static boolean isPageMemoryReportAppId(String appId) {
        // Membership is decided by ScopeUtils.containsOrAllInCollection. The default set has a
        // single appId.
        return ScopeUtils.containsOrAllInCollection(getInstance().config.isRollbackPageMemoryReportAppIds, appId);
    }

    public static boolean isRollbackMMPSharedStorage() {
        return getInstance().config.isRollbackMMPSharedStorage;
    }

    public static boolean isRollbackLifecycleAppId(String appId) {
        // Calls contains with no null guard, so it relies on the set being non-null. With the
        // default empty set, it returns false for every appId.
        return getInstance().config.isRollbackLifecycleAppIds.contains(appId);
    }

    public static boolean isAllowReportPageLoadSuccess() {
        return getInstance().config.allowReportPageLoadSuccess;
    }

    public static boolean isRollbackPageOpenFailed() {
        return getInstance().config.isRollbackPageOpenFailed;
    }

    public static boolean isRollbackSetCalledOnAppEnterBackground() {
        return getInstance().config.rollbackSetCalledOnAppEnterBackground;
    }

    public static boolean isRollbackHideSoftKeyboard() {
        return getInstance().config.rollbackHideSoftKeyboard;
    }

    /**
     * This is true when rollbackStartPageAdvanced is not set, or when the appId matches
     * startPageAdvancedWhiteList. With the defaults (true, one listed id), only the listed appId
     * returns true.
     */
    public static boolean isStartPageAdvancedEnabled(String appId) {
        // Reads config once into a local, so both operands below test the same Config even if
        // onConfigChanged assigns a new one between them.
        Config config = getInstance().config;
        // Short-circuit: when rollbackStartPageAdvanced is false, the whitelist is never consulted
        // and every appId, including null, gets true.
        return !config.rollbackStartPageAdvanced || ScopeUtils.containsOrAllInCollection(config.startPageAdvancedWhiteList, appId);
    }

    public static boolean isPrePageStartOptimizeWhiteListed(String appId) {
        // Same helper as the page-memory check. The default for both this set and the onAppRoute
        // set is a one-entry singleton.
        return ScopeUtils.containsOrAllInCollection(getInstance().config.prePageStartOptimizeWhiteList, appId);
    }

    public static boolean isOnAppRouteOptimizeWhiteListed(String appId) {
        return ScopeUtils.containsOrAllInCollection(getInstance().config.onAppRouteOptimizeWhiteList, appId);
    }

    /**
     * Returned as is, with no range check. The Config default is 0.
     */
    public static int getPageInAdvancedTime() {
        return getInstance().config.pageInAdvancedTime;
    }

    public static boolean isRollbackFFPReportInFlashSalePage() {
        return getInstance().config.rollbackFFPReportInFlashSalePage;
    }

    public static boolean isRollbackActivityOnStartNotBackground() {
        return getInstance().config.rollbackActivityOnStartNotBackground;
    }

    public static boolean isBasePackageEvaluateJavascriptWithFilePathAppId(String appId) {
        // Reads the Config through getCurrentConfig() with a cast, rather than through the config
        // field the other accessors use.
        Set<String> appIdsOfBasePackageEvaluateJavascriptWithFilePath =
                ((Config) getInstance().getCurrentConfig()).appIdsOfBasePackageEvaluateJavascriptWithFilePath;
        // The null guard makes a Config whose set is null answer false instead of throwing. By
        // default the set holds seven ids, and any other id, or null, gives false.
        return appIdsOfBasePackageEvaluateJavascriptWithFilePath != null && appIdsOfBasePackageEvaluateJavascriptWithFilePath.contains(appId);
    }

    public static boolean isRollbackBackgroundColor(){
        return getInstance().config.isRollbackBackgroundColor;
    }
    public static boolean isRollbackPackageLoaded(){
        return getInstance().config.rollbackPackageLoaded;
    }

    public static boolean isRollbackDestroyInEval() {
        return getInstance().config.isRollbackDestroyInEval;
    }

    public static boolean isEnableEnsureDioFile() {
        return getInstance().config.isEnableEnsureDioFile;
    }

    /**
     * Returns the set object itself, which is null by default because the field has no
     * initializer. Callers must null-check it, and anything they change is a change to the live
     * Config.
     */
    public static Set<String> getMessagePortWhiteList() {
        return getInstance().config.messagePortWhiteList;
    }

    public static boolean isMessagePortNotInWhiteList(String appId) {
        // True when any of these holds: message ports are rolled back, appId is null, the
        // whitelist is null, or the whitelist lacks the appId. With the defaults
        // (isRollbackMessagePort true, list null), the first operand alone makes this true for
        // every appId. Only with the flag false, a non-null list and a listed id does it return
        // false.
        return getInstance().config.isRollbackMessagePort || appId == null || getInstance().config.messagePortWhiteList == null || !getInstance().config.messagePortWhiteList.contains(appId);
    }

    public static boolean isRollbackMessagePort() {
        return getInstance().config.isRollbackMessagePort;
    }

    public static boolean isRollbackPageDestroyHideKeyboard() {
        return getInstance().config.rollbackPageDestroyHideKeyboard;
    }

    public static boolean isPageDestroyHideKeyboardAppId(String appId) {
        // No null guard, so it relies on appIdsRemovePageDestroyHideKeyboard staying non-null. By
        // default it matches the two ids built from APP_IDS_REMOVE_HIDE_KEYBOARD.
        return getInstance().config.appIdsRemovePageDestroyHideKeyboard.contains(appId);
    }

    public static boolean isRollbackImportScriptsDoubleUploadError() {
        return getInstance().config.isRollbackImportScriptsDoubleUploadError;
    }

    public static boolean isRollbackWidgetDefaultBackgroundColor() {
        return getInstance().config.rollbackWidgetDefaultBackgroundColor;
    }
    public static boolean isRollbackMscPreloadChange() {
        // getConfig() and getInstance().config reach the same field, and accessors in this class
        // use either one.
        return getConfig().isRollbackMscPreloadChange;
    }

    public static double getExeSubmitUploadRate() {
        // A double with a default of 0.05. No clamping is applied here.
        return getConfig().exeSubmitUploadRate;
    }

    public static boolean isExceptionMetrixsReportRollBack(){
        return getConfig().exception_metrixs_report_rollBack;
    }

    public static boolean isRollbackSetRouteMapping() {
        return getInstance().config.rollback_set_route_mapping;
    }

    public static boolean isEnableNoFirstRenderCheckWhiteScreen() {
        return getConfig().enableNoFirstRenderCheckWhiteScreen;
    }

    public static boolean isRollbackPageShrinkExit() {
        return getConfig().rollbackPageShrinkExit;
    }

    public static boolean isOnKeyBoardHeightChangeFixAppId(String appId) {
        // Guards against a null set before contains. The default is a one-entry singleton, so only
        // that id gives true.
        return getConfig().appIdsOnKeyBoardHeightChangeFix != null && getConfig().appIdsOnKeyBoardHeightChangeFix.contains(appId);
    }

    public static boolean isRollbackMinVersionCrash() {
        return getConfig().rollbackMinVersionCrash;
    }

    public static boolean isMscNavigateToMMPWhitelisted(String appId) {
        // Single read into a local, so all three conditions test one Config.
        Config config = getConfig();
        // All three must hold: the feature is not rolled back, the whitelist exists, and it
        // contains the appId. With the defaults (rollback false, eight ids), a listed id gives
        // true. Setting rollbackMSCNavigateToMMP to true makes it false for every id, whatever the
        // list holds.
        return !config.rollbackMSCNavigateToMMP && config.mscNavigateToMMPWhiteList != null && config.mscNavigateToMMPWhiteList.contains(appId);
    }

    public static boolean isRollbackNavigateToAppPrefetch() {
        return getConfig().rollbackNavigateToAppPrefetch;
    }

    public static boolean isWebViewDefaultPosterRollback() {
        return getConfig().webViewDefaultPosterRollback;
    }

    public static boolean isPrefetchVersionFieldFixAllowed(String appId) {
        Config config = getConfig();
        // 如果没有回滚（修复功能是生效的），默认返回true
        if (!config.rollbackPrefetchVersionFieldFix) {
            return true;
        }
        // Once the fix is rolled back, only whitelisted ids keep it. For example, with
        // rollbackPrefetchVersionFieldFix true and the default one-entry list, only that id
        // returns true, and a null list returns false for everyone.
        return config.prefetchVersionFieldFixWhiteList != null && config.prefetchVersionFieldFixWhiteList.contains(appId);
    }

    public static boolean isRollbackSinkModeEventTwoLineDispatch(){
        return getConfig().rollbackSinkModeEventTwoLineDispatch;
    }

    public static boolean isRollbackLoadHTMLOptimize(){
        return getConfig().rollbackLoadHTMLOptimize;
    }

    public static boolean isRollbackPerformanceAppAttach() {
        return getConfig().rollbackPerformanceAppAttach;
    }

    public static int getAdjustPositionDelayTime() {
        // Default 500, returned as is. The unit is decided by the caller.
        return getConfig().adjustPositionDelayTime;
    }

    public static boolean isAdjustPositionDelayAllowed(String appId) {
        Set<String> adjustPositionDelayWhiteList = getConfig().adjustPositionDelayWhiteList;
        // A null whitelist disables the delay for every app.
        if (adjustPositionDelayWhiteList == null) {
            return false;
        }
        // "__ALL__" is checked before the appId, so a set containing it returns true for any
        // appId, including null. A set such as {"__ALL__"} therefore enables the delay everywhere,
        // while the default set enables it only for its single entry.
        if (adjustPositionDelayWhiteList.contains("__ALL__")) {
            return true;
        }
        return adjustPositionDelayWhiteList.contains(appId);
    }

    public static boolean isRollbackPerfMetrics() {
        return getConfig().rollbackPerfMetrics;
    }

    public static boolean isRollbackPreloadedAppIdSetReadSync() {
        return getConfig().rollbackPreloadedAppIdSetReadSync;
    }

    public static boolean isRollbackGetMenuButtonBoundingClientRect() {
        return getConfig().rollbackGetMenuButtonBoundingClientRect;
    }

    public static boolean isRollbackShowCustomView() {
        return getConfig().rollbackShowCustomView;
    }

    public static boolean isRollbackPendingFrameWorkReady() {
        return getConfig().rollbackPendingFrameWorkReady;
    }

    public static boolean isRollbackRelaunchPageStartTimeFix() {
        return getConfig().rollbackRelaunchPageStartTimeFix;
    }

    public static boolean isRollbackKeyboardHideFix() {
        return getConfig().rollbackKeyboardHideFix;
    }

    public static boolean isRollbackMTWebViewCrashFallback() {
        return getConfig().rollbackMTWebViewCrashFallback;
    }

    public static boolean isTabBarBadgeRedDotNumberDisplayAppId(String appId) {
        Set<String> rollbackTabBarBadgeRedDotNumberDisplayAppIds = getConfig().rollbackTabBarBadgeRedDotNumberDisplayAppIds;
        // The default is an empty HashSet, so this is false for every appId until a payload
        // supplies ids. The null guard covers a Config whose set is null.
        return rollbackTabBarBadgeRedDotNumberDisplayAppIds != null && rollbackTabBarBadgeRedDotNumberDisplayAppIds.contains(appId);
    }

    public static boolean isRollbackTabPageRouteMappingFix() {
        return getConfig().rollbackTabPageRouteMappingFix;
    }

    public static boolean isRollbackTabBarConfig() {
        return getConfig().rollbackTabBarConfig;
    }

    public static boolean isRollbackSetRouteMappingPersist() {
        return getConfig().rollbackSetRouteMappingPersist;
    }

    public static boolean isRollbackMSIContainerInfoInjectExtra() {
        return getConfig().rollbackMSIContainerInfoInjectExtra;
    }

    public static boolean isRollbackMSCNavigationBarTitleFix() {
        return getConfig().rollbackMSCNavigationBarTitleFix;
    }

    public static boolean isRollbackCheckResource() {
        return getConfig().rollbackCheckResource;
    }

    public static boolean isEnableJSErrorReportStrategy() {
        return getConfig().enableJSErrorReportStrategy;
    }

    public static boolean isRollbackAppDataPrefetchJudge() {
        return getConfig().rollbackAppDataPrefetchJudge;
    }
    public static boolean isRollbackKeyboardHeightFix() {
        return getConfig().rollbackKeyboardHeightFix;
    }

    public static boolean isRollbackSetRouteMappingFix() {
        return getConfig().rollbackSetRouteMappingFix;
    }

    public static boolean isRollbackSwitchTabByClick() {
        return getConfig().rollbackSwitchTabByClick;
    }

    public static boolean isRollbackLifecycleGetAppId(){
        return getConfig().rollbackLifecycleGetAppId;
    }

    public static boolean isRollbackOnDestroyClearStartActivityCall() {
        return getConfig().rollbackOnDestroyClearStartActivityCall;
    }

    public static boolean isDisableAppPrefetchIfLaunchedAppId(String appId) {
        Set<String> disableAppPrefetchIfLaunchedAppIds = getConfig().disableAppPrefetchIfLaunchedAppIds;
        // Same null-guarded contains pattern. With the default singleton, exactly one appId gets
        // true.
        return disableAppPrefetchIfLaunchedAppIds != null && disableAppPrefetchIfLaunchedAppIds.contains(appId);
    }

    public static boolean isRollbackDisableRetryAppPrefetchIfLocateFail() {
        return getConfig().rollbackDisableRetryAppPrefetchIfLocateFail;
    }

    public static boolean isRollbackCheckMSCRuntimeLeak() {
        return getConfig().rollbackCheckMSCRuntimeLeak;
    }

    public static boolean isRollbackLatestAttachToContainerRuntimeLeakFix() {
        return getConfig().rollbackLatestAttachToContainerRuntimeLeakFix;
    }

    public static boolean isRollbackSwitchTabLifecycleFix() {
        return getConfig().rollbackSwitchTabLifecycleFix;
    }

    public static boolean isRollbackSinkModeBackgroundColor() {
        return getConfig().rollbackSinkModeBackgroundColor;
    }

    public static boolean isRenderCacheStorageFix() {
        return getConfig().renderCacheStorageFix;
    }

    public static String[] getUsingRenderCacheAppIds() {
        // Returns the array object itself, not a copy, so writing into it changes the live Config.
        return getConfig().usingRenderCacheAppIds;
    }

    public static long getRenderCacheStorageLimit() {
        // A long with a default of 31457280, returned without adjustment.
        return getConfig().renderCacheStorageLimit;
    }

    public static boolean isRollbackAppPrefetchFirstContainer() {
        return getConfig().rollbackAppPrefetchFirstContainer;
    }

    public static boolean isEnableTextAreaInputFontFamily() {
        return getConfig().enableTextAreaInputFontFamily;
    }

    public static boolean isRollbackHalfDialogScreenShotFix() {
        return getConfig().rollbackHalfDialogScreenShotFix;
    }

    public static boolean isEnableRuntimeLocked() {
        // Enable-style flags like this one default to true in Config, unlike most rollback flags,
        // which default to false.
        return getConfig().enableRuntimeLocked;
    }

    public static boolean isEnableRouteMappingReport() {
        return getConfig().enableRouteMappingReport;
    }

    public static boolean isEnableCustomPullLoadingIcon() {
        return getConfig().enableCustomPullLoadingIcon;
    }

    public static boolean isEnableServicePreInit() {
        return getConfig().enableServicePreInit;
    }

    public static boolean isFixNavigateToMiniProgramWhenMMPOffline() {
        return getConfig().fixNavigateToMiniProgramWhenMMPOffline;
    }

    public static boolean isEnableXiaomiFullScreenDeviceWithNavigationBar() {
        return getConfig().enableXiaomiFullScreenDeviceWithNavigationBar;
    }

    public static boolean rollbackSetPagePopTransitionStyle() {
        return getConfig().rollbackSetPagePopTransitionStyle;
    }

    public static boolean isEnableSetPagePopTransitionStyleErrno() {
        return getConfig().enableSetPagePopTransitionStyleErrno;
    }

    public static boolean isEnableUseNewFormatMsiApiErrno() {
        return getConfig().enableUseNewFormatMsiApiErrno;
    }

    public static boolean isEnableFixH5KeyboardCoverInput() {
        return getConfig().enableFixH5KeyboardCoverInput;
    }

    public static boolean isEnableOnAppEnterForegroundPathApp(String appId) {
        Set<String> enableOnAppEnterForegroundPathAppList = getConfig().enableOnAppEnterForegroundPathAppList;
        // A null set gives false. Otherwise "__ALL__" matches any appId before the specific id is
        // tested. The default singleton enables only one appId.
        return enableOnAppEnterForegroundPathAppList != null &&
                (enableOnAppEnterForegroundPathAppList.contains("__ALL__") ||
                        enableOnAppEnterForegroundPathAppList.contains(appId));
    }

    public static boolean isEnablePageExitFixMissSceneAndDuration() {
        return getConfig().enablePageExitFixMissSceneAndDuration;
    }

    public static boolean isEnableFixMMPToMSCIntercept() {
        return getConfig().enableFixMMPToMSCIntercept;
    }

    public static boolean isEnableIMGetAbsolutePath() {
        return getConfig().enableIMGetAbsolutePath;
    }

    public static boolean isEnablePageContainerLifecycleIntercept() {
        return getConfig().enablePageContainerLifecycleIntercept;
    }

    public static boolean isRollbackMSCLaunchListenerFix() {
        return getConfig().rollbackMSCLaunchListenerFix;
    }

    public static boolean isEnableStartActivityForResultWithOptions() {
        return getConfig().enableStartActivityForResultWithOptions;
    }

    public static boolean isEnableAppPrefetchReportFix() {
        return getConfig().enableAppPrefetchReportFix;
    }

    public static boolean isEnableAppReEnterForegroundToastIfDebug() {
        return getConfig().enableAppReEnterForegroundToastIfDebug;
    }

    public static boolean isEnableFixAppLoaderNPE() {
        return getConfig().enableFixAppLoaderNPE;
    }

    public static boolean isEnableDynamicContentReport() {
        return getConfig().enableDynamicContentReport;
    }

    public static boolean isEnableHideLoadingIconAndAnimationApp(String appId) {
        Set<String> enableHideLoadingIconAndAnimationAppList = getConfig().enableHideLoadingIconAndAnimationAppList;
        // Same "__ALL__" pattern as above. The default singleton names a single appId, so any
        // other id gives false.
        return enableHideLoadingIconAndAnimationAppList != null &&
                (enableHideLoadingIconAndAnimationAppList.contains("__ALL__") || enableHideLoadingIconAndAnimationAppList.contains(appId));
    }

    public static boolean isEnableFixRouteMappingValidVersion() {
        return getConfig().enableFixRouteMappingValidVersion;
    }

    public static boolean isEnableTabBarCustomOptimize() {
        return getConfig().enableTabBarCustomOptimize;
    }

    public static boolean isEnableAppRouteTaskApp(String appId) {
        Set<String> enableAppRouteTaskAppList = getConfig().enableAppRouteTaskAppList;
        // The default is an empty HashSet, so this is false for every appId until the set is
        // filled with ids or "__ALL__".
        return enableAppRouteTaskAppList != null &&
                (enableAppRouteTaskAppList.contains("__ALL__") || enableAppRouteTaskAppList.contains(appId));
    }

    public static boolean isCloseWebViewAccessibilityServiceApp(String appId) {
        // Uses ScopeUtils.containsOrAll on a String array, not the Collection variant, because
        // enableCloseWebViewAccessibilityServiceAppList is declared as an array.
        return ScopeUtils.containsOrAll(getConfig().enableCloseWebViewAccessibilityServiceAppList, appId);
    }

    public static boolean isEnableOnFirstRenderAddDimension() {
        return getConfig().enableOnFirstRenderAddDimension;
    }

    public static boolean isEnableTabBarBadgeUnitChange() {
        return getConfig().enableTabBarBadgeUnitChange;
    }

    public static boolean isEnableFixSubPkgPagePreload() {
        return getConfig().enableFixSubPkgPagePreload;
    }

    public static boolean isEnableOnPageStart() {
        return getConfig().enableOnPageStart;
    }

    public static boolean isSamplingIndicatorWhiteListed(String appId) {
        // The parameter is named appId, but the default samplingIndicatorsWhiteList holds dotted
        // names beginning with "msc.", so the lookup matches whatever string is passed against
        // those entries.
        return ScopeUtils.containsOrAllInCollection(getConfig().samplingIndicatorsWhiteList, appId);
    }

    public static boolean isEnableCustomHalfPage() {
        return getConfig().enableCustomHalfPage;
    }
    public static boolean isEnableFixOnTabItemTabAndSwitchTab() {
        return getConfig().enableFixOnTabItemTabAndSwitchTab;
    }

    public static boolean isEnableFFPAddDimension() {
        return getConfig().enableFFPAddDimension;
    }

    public static boolean isEnableLoadPackageWithColor() {
      return getConfig().enableLoadPackageWithColor;
    }

    public static boolean isEnableBizPreloadImmediately() {
        return getConfig().enableBizPreloadImmediately;
    }

    @Keep
    public static class Config {
        public boolean disableNotifyRenderProcessGone = false;
        public boolean isRollbackTaskManagerChangeOfFixPreloadBizReuseRuntime = false;
        /**
         * These three flags are package-private, so outside this package they are visible only
         * through the static accessors above.
         */
        boolean isRollbackReportTextMeasureError = false;
        boolean isRollbackFixOnPreDrawException = false;
        /**
         * Default true. onConfigChanged copies this value into MSCInstrumentation.reuseEnabled
         * after each non-empty payload that parses to a non-null Config.
         */
        boolean isRollbackActivityReuse = true;
        public boolean isRollbackImportScriptSupportCombo = false;
        // 内存统计开关
        boolean isRollbackPageMemoryReport = false;
        //内存统计某些appId
        Set<String> isRollbackPageMemoryReportAppIds = Collections.singleton("gh_84b9766b95bc");
        public boolean isRollbackTaskManagerExecutePendingTaskChange = false;
        public boolean isRollbackWidgetUserPerspectiveCrashReport = false;
        /**
         * An empty array rather than null, so iterating it needs no null check. No accessor for it
         * appears in this class.
         */
        public String[] rollbackAppendBizTagsAppIds = {};
        public boolean isRollbackPendingPreloadBiz = false;
        public boolean isRollbackMMPSharedStorage = false;
        public boolean isRollbackKeepAliveMd5CheckOptimizeChange = false;
        public boolean isRollbackReportLaunchTaskState = false;
        public boolean isRollbackPreloadHomepage = false;
        public boolean isRollbackDeletePackageChange = false;
        public boolean enableFoldNavigateBackClearSpecifiedPage = true;
        public boolean enableNavigateBackClearSpecifiedPage = false;
        // 上报metrics时附加的Tag
        public boolean enableMetricsTagsReport = true;
        /**
         * An immutable empty set. isRollbackLifecycleAppId calls contains on it directly, so it
         * must not be null.
         */
        public Set<String> isRollbackLifecycleAppIds = Collections.emptySet();
        /**
         * No initializer, so it holds the Java default false, as do the other bare boolean fields
         * below.
         */
        public boolean allowReportPageLoadSuccess;
        /**
         * Defaults to true, unlike most rollback flags in this class.
         */
        public boolean isRollbackPageOpenFailed = true;
        public boolean rollbackSetCalledOnAppEnterBackground;
        public boolean rollbackHideSoftKeyboard;
        /**
         * Default true. It makes isStartPageAdvancedEnabled fall through to
         * startPageAdvancedWhiteList.
         */
        public boolean rollbackStartPageAdvanced = true;
        /**
         * Entries here keep isStartPageAdvancedEnabled true for an appId while the feature is rolled back.
         */
        public Set<String> startPageAdvancedWhiteList = Collections.singleton("7122f6e193de47c1");
        public boolean rollBackBizPreloadWhenDataPrefetch;
        public boolean isRollBackPikeOfflineBaseSDKStrategy;
        /**
         * A mutable HashSet with seven entries. It is read through
         * isBasePackageEvaluateJavascriptWithFilePathAppId.
         */
        public Set<String> appIdsOfBasePackageEvaluateJavascriptWithFilePath = new HashSet<>(Arrays.asList(
                "73a62054aadc4526",
                "bike_mmp",
                "3624e0d16e0f4c8a",
                "cdfd5e3f523f4b86",
                "75008250b3d340b2",
                "b75b8f2e8db84d05",
                "d1a4603ff20e40a7"
        ));
        public boolean isRollBackForceRouteMapping;
        public boolean rollbackAndroid56RTLog2NRTLog;
        public boolean rollbackMSCActivity = true;
        public boolean isRollbackGetRuntimeChange = false;
        /**
         * Default true, returned by isRollbackBackgroundColor.
         */
        public boolean isRollbackBackgroundColor = true;
        public boolean isRollbackNativeLaunchModeChange = false;

        public boolean rollbackHornEffect;
        public boolean rollbackNewAppId;
        public boolean isRollbackDestroyInEval = false;
        public boolean isEnableEnsureDioFile = false;
        public boolean rollbackErrorCodeFix;
        public boolean isRollbackFileExistCheck;
        /**
         * Default true. This alone makes isMessagePortNotInWhiteList return true for every appId.
         */
        public boolean isRollbackMessagePort = true;
        public boolean rollbackMessagePortLock;
        public boolean rollbackGatherInitMsi;
        public boolean isRollbackBizOfflineRemoveRuntimeCacheFix;
        public boolean rollbackMSCEnvSetUserCenterInDp;
        public boolean rollbackAppendRendererHashCode;
        public boolean rollbackWebViewReuseFix;
        public boolean rollbackTempFileCleanChange;
        /**
         * The default read by getExeSubmitUploadRate.
         */
        public double exeSubmitUploadRate = 0.05;
        /**
         * Must stay declared above appIdsRemovePageDestroyHideKeyboard. Instance initializers run
         * in source order, so moving this array below would pass null to Arrays.asList and throw
         * while constructing Config.
         */
        private final String[] APP_IDS_REMOVE_HIDE_KEYBOARD = {
                "5d07631731cd49a9",
                "927b936e6cc94d87",
        };
        /**
         * Copies the array's two ids into a mutable HashSet. isPageDestroyHideKeyboardAppId calls
         * contains on it with no null check.
         */
        public Set<String> appIdsRemovePageDestroyHideKeyboard =
                new HashSet<>(Arrays.asList(APP_IDS_REMOVE_HIDE_KEYBOARD));
        public boolean rollbackPageRoutePathChange;
        public boolean isRollbackImportScriptsDoubleUploadError;
        /**
         * Defaults to true. No accessor for it appears in this class.
         */
        public boolean rollbackThrowRuntimeException = true;
        public Set<String> appIdsOnKeyBoardHeightChangeFix = Collections.singleton("b0a6ea51ea2d4901");
        /**
         * Default false, so isMscNavigateToMMPWhitelisted depends only on the whitelist below.
         */
        public boolean rollbackMSCNavigateToMMP = false;
        /**
         * Eight ids in a mutable HashSet. Membership counts only while rollbackMSCNavigateToMMP is
         * false.
         */
        public Set<String> mscNavigateToMMPWhiteList = new HashSet<>(Arrays.asList(
                "mmp_87dffc23944d",
                "7fda774d6980468c",
                "gh_84b9766b95bc",
                "86464ace2bce4d6c",
                "a8720b841a3d4b1d",
                "mmp_ffd0ee8b449c",
                "0493c7b31c6f45ce",
                "bafee49867764599"
        ));
        public boolean rollbackInterceptBackFix;
        public boolean webViewDefaultPosterRollback = false;
        /**
         * Consulted only when rollbackPrefetchVersionFieldFix is true.
         */
        public Set<String> prefetchVersionFieldFixWhiteList = new HashSet<>(Arrays.asList(
                "gh_84b9766b95bc"
        ));
        /**
         * Default false, so isPrefetchVersionFieldFixAllowed returns true for every appId.
         */
        public boolean rollbackPrefetchVersionFieldFix = false;
        public boolean rollbackSetRouteMappingValidVersion;
        public boolean rollbackGetMetaInfoCacheError;
        public boolean rollback_set_route_mapping_onapproute;
        public boolean rollbackOnAppRouteAppendRouteTime;
        /**
         * The default returned by getAdjustPositionDelayTime.
         */
        public int adjustPositionDelayTime = 500;
        /**
         * A one-entry mutable set. Adding "__ALL__" would enable the delay for every appId.
         */
        public Set<String> adjustPositionDelayWhiteList =
                new HashSet<>(Arrays.asList("gh_84b9766b95bc"));
        /**
         * Package-private, read only through isRollbackMTWebViewCrashFallback.
         */
        boolean rollbackMTWebViewCrashFallback = false;
        public boolean rollbackTransparentActivityFix;
        /**
         * An empty mutable set, so isTabBarBadgeRedDotNumberDisplayAppId is false for every id by
         * default.
         */
        Set<String> rollbackTabBarBadgeRedDotNumberDisplayAppIds = new HashSet<>();
        /**
         * Both optimize whitelists default to the same one-entry immutable singleton and are
         * matched via ScopeUtils.containsOrAllInCollection.
         */
        public Set<String> prePageStartOptimizeWhiteList = Collections.singleton("gh_84b9766b95bc");
        public Set<String> onAppRouteOptimizeWhiteList = Collections.singleton("gh_84b9766b95bc");
        public boolean rollbackHalfDialog;
        /**
         * The default returned by getPageInAdvancedTime.
         */
        public int pageInAdvancedTime = 0;
        public boolean rollbackSwitchTabBarOptimize;
        public boolean rollbackInjectAdvanceBuildConfig;
        public boolean enableVerifyRendererValidAtFindRenderer = true;
        public boolean isRollbackCacheVersionCheck;
        public boolean isRollbackWindowDecorViewChange;
        public boolean enableJSErrorReportStrategy = false;
        public boolean rollback_set_route_mapping;
        public boolean isRollbackMinVersionCheckChange;
        public boolean isRollbackPreloadBaseWhenNoKeepAlive;
        public boolean rollbackOfflineFrameworkCheck;
        public boolean rollbackPreloadBizFailedFix;
        public boolean rollbackFFPReportInFlashSalePage;
        public boolean rollbackReportContainerStayDuration;
        public boolean enableNoFirstRenderCheckWhiteScreen;
        public boolean rollbackPageShrinkExit;
        public boolean rollbackFragmentTransactionTooLargeExceptionFix;
        public boolean enableSetWindowFromTranslucentAfterAddBackgroundImage;
        public boolean rollbackReportLoadErrorChange;
        public boolean isRollbackPendingLock;
        public boolean rollbackMSCRuntimeLeakAtCreateWebViewFix;
        public boolean rollbackMSCRuntimeLeakAtPreloadFailedFix;
        public boolean rollbackPreloadBaseFailedFix;
        public boolean rollbackFPReportIntentParams;
        public boolean rollbackPHFDataPrefetchParam;
        public boolean rollbackOpenParamUrlNotFoundCheck;
        public boolean rollbackYouXuanPreDownloadChange;
        public boolean rollbackMSIContainerInfoInjectExtra;
        public boolean rollbackOnPageFinishedInAdvanced;
        public boolean rollbackMSCNavigationBarTitleFix;
        public boolean rollbackMainThreadEngineFilter;
        public boolean rollbackCheckResource;
        public boolean rollbackTabPageRouteMappingFix;
        public boolean rollbackFeMetrics;
        public boolean rollbackPathCfgTask;
        public boolean rollbackLoadErrorReportFix;
        public boolean rollbackPendingFrameWorkReady;
        public boolean rollbackKeyboardHeightFix;
        public boolean rollbackReportRouteStartAtContainerCreate;
        public boolean rollbackMSCLaunchListenerFix;
        public boolean rollbackKeepPreloadApps;
        public boolean rollbackAppDataPrefetchJudge;
        public boolean rollbackReloadReportFix;
        public boolean rollbackNoPreloadNativeRenderWhenWebViewRender;
        public boolean rollbackMenuButtonPageIdFix;
        public boolean rollbackExecuteTaskFix;
        public boolean rollbackSetRouteMappingFix;
        public boolean rollbackGetSnapshotTemplateFix;
        public boolean rollbackRouteOpenParamErrorReport;
        public boolean rollbackPreCreatePageFix;
        public boolean rollbackRequestPrefetchFix;
        public boolean rollbackNoMainThreadJSEngineLoadWhenNotNativeRender;
        public boolean rollbackOnDestroyClearStartActivityCall;
        public boolean rollbackYXABFix;
        public boolean isRollbackReloadReport;
        public boolean rollbackSwitchTabByClick;
        public boolean rollbackLifecycleGetAppId;
        public boolean rollbackRelaunchReportFix;
        public boolean rollbackStartActivityForResult;
        public boolean rollbackAppPrefetchFirstContainer;
        public boolean isRollbackPreloadResource;
        public boolean rollbackRouteConfigFix;
        public boolean rollbackLatestAttachToContainerRuntimeLeakFix;
        public boolean rollbackSwitchTabLifecycleFix;
        public boolean rollbackSinkModeBackgroundColor;
        public boolean rollbackJavaTimerManagerMemoryLeak;
        public boolean rollbackPixelCopyCaptureActivity;
        public boolean rollbackStatisticsReporter;
        public boolean rollbackOfflineBizPackageChange;
        public boolean rollbackMinVersionCrash;
        public boolean rollbackWidgetDefaultBackgroundColor;
        public boolean rollbackRouteCenterActivityRouteToMSC;
        public boolean isRollbackTaskManagerExceptionHandle;
        public boolean rollbackNavigateToAppPrefetch;
        public boolean isRollbackMscPreloadChange;
        public boolean renderCacheStorageFix;
        public boolean enableServicePreInit = false;
        /**
         * No initializer, so this is null. getMessagePortWhiteList can return null, and
         * isMessagePortNotInWhiteList treats null as "not listed".
         */
        public Set<String> messagePortWhiteList;
        public boolean exception_metrixs_report_rollBack;
        public boolean isRollbackCompletableFutureNPEFix;
        public boolean isRollbackPreheatSupportWebView;
        public boolean rollbackActivityOnStartNotBackground;
        public boolean rollbackCheckMSCRuntimeLeak;
        public boolean rollbackDisableRetryAppPrefetchIfLocateFail;
        /**
         * A String with no initializer, so it is null by default.
         */
        public String rollbackEfficiencyRateTest;
        public boolean rollbackGetMenuButtonBoundingClientRect;
        public boolean rollbackKeyboardHideFix;
        public boolean rollbackLoadHTMLOptimize;
        public boolean rollbackPackageLoaded;
        public boolean rollbackPageDestroyHideKeyboard;
        public boolean rollbackPerfMetrics;
        public boolean rollbackPerformanceAppAttach;
        public boolean rollbackPreloadedAppIdSetReadSync;
        public boolean rollbackRelaunchPageStartTimeFix;
        @SerializedName("rollback_set_route_mapping_persist")
        public boolean rollbackSetRouteMappingPersist;
        public boolean rollbackShowCustomView;
        public boolean rollbackSinkModeEventTwoLineDispatch;
        public boolean rollbackTabBarConfig;
        /**
         * An immutable singleton that the null-guarded contains in
         * isDisableAppPrefetchIfLaunchedAppId checks against.
         */
        public Set<String> disableAppPrefetchIfLaunchedAppIds = Collections.singleton("gh_84b9766b95bc");
        /**
         * Three ids, returned as the same array by getUsingRenderCacheAppIds.
         */
        public String[] usingRenderCacheAppIds = {"gh_84b9766b95bc", "33976e84dd654a2d", "73a62054aadc4526"};
        /**
         * A long literal returned unchanged by getRenderCacheStorageLimit.
         */
        public long renderCacheStorageLimit = 31457280L;
        public boolean enableTextAreaInputFontFamily = true;
        public boolean rollbackHalfDialogScreenShotFix = false;
        public boolean enableReportLaunchToAppRoute = true;
        public boolean enableRuntimeLocked = true;
        public boolean enableRouteMappingReport = true;
        public boolean enableMMPStorageClean = true;
        /**
         * Defaults to 5000. No accessor for it appears in this class.
         */
        public int mmpStorageCleanDelayTime = 5000;
        public boolean fixNavigateToMiniProgramWhenMMPOffline = true;
        public boolean enableCustomPullLoadingIcon = true;
        public boolean enablePrefetchUnlockRuntime = true;
        public boolean enableXiaomiFullScreenDeviceWithNavigationBar = true;
        public boolean enableSetPagePopTransitionStyleErrno = true;
        public boolean rollbackSetPagePopTransitionStyle = false;
        public boolean enableUseNewFormatMsiApiErrno = true;
        public boolean enableFFPReporterAppendRouteTimeFix = true;
        public boolean enableBizPreloadForRouteMapping = true;
        public boolean enablePathTaskReturnMainPathWhenNull = true;
        public boolean enableFixH5KeyboardCoverInput = true;
        /**
         * Contains one appId. Adding "__ALL__" makes isEnableOnAppEnterForegroundPathApp true for
         * any appId.
         */
        public Set<String> enableOnAppEnterForegroundPathAppList = Collections.singleton("gh_84b9766b95bc");
        public boolean enablePageExitFixMissSceneAndDuration = true;
        public boolean enablePreCreateWidgetFFPFix = true;
        public boolean enableReportMSCInitState = true;
        public boolean enableFixMMPToMSCIntercept = true;
        public boolean enableIMGetAbsolutePath = true;
        public boolean enablePageContainerLifecycleIntercept = true;
        public boolean enableStartActivityForResultWithOptions = true;
        public boolean enablePreloadJSE = true;
        public boolean enablePageStartSequenceFix = true;
        public boolean enableAppPrefetchReportFix = true;
        public boolean enableAppReEnterForegroundToastIfDebug = true;
        public boolean enableFixAppLoaderNPE = true;
        public boolean enableDynamicContentReport = true;
        /**
         * A one-entry immutable singleton checked with the "__ALL__" rule in
         * isEnableHideLoadingIconAndAnimationApp.
         */
        public Set<String> enableHideLoadingIconAndAnimationAppList = Collections.singleton("713f523c12284f3a");
        public boolean enableFixRouteMappingValidVersion = true;
        public boolean enableTabBarCustomOptimize = true;
        /**
         * Declared as an array, which is why isCloseWebViewAccessibilityServiceApp uses
         * ScopeUtils.containsOrAll.
         */
        public String[] enableCloseWebViewAccessibilityServiceAppList = {"gh_2f6dc0344214"};
        /**
         * Starts empty, so isEnableAppRouteTaskApp is false until the set holds ids or "__ALL__".
         */
        public Set<String> enableAppRouteTaskAppList = new HashSet<>();
        public boolean enableOnFirstRenderAddDimension = true;
        public boolean enableTabBarBadgeUnitChange = true;
        public boolean enableFixSubPkgPagePreload = true;
        public boolean enableOnPageStart = true;
        /**
         * Five entries, all dotted names beginning with "msc." rather than appIds.
         * isSamplingIndicatorWhiteListed matches against them.
         */
        public Set<String> samplingIndicatorsWhiteList = new HashSet<>(Arrays.asList(
                "msc.exe.pool.error.rate",
                "msc.metainfo.load.duration",
                "msc.package.load.success.rate",
                "msc.package.load.duration",
                "msc.package.inject.success.rate"
        ));
        public boolean enableWindowDecorViewChange = true;
        public boolean enableCustomHalfPage = true;
        public boolean enableFixOnTabItemTabAndSwitchTab = true;
        public boolean enableFFPAddDimension = true;
        public boolean enableLoadPackageWithColor = true;
        /**
         * Default false, unlike the surrounding enable flags, which default to true.
         */
        public boolean enableBizPreloadImmediately = false;
    }
}
