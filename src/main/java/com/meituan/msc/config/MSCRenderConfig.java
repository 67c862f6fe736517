/*
 * Exposes render-layer switches as static boolean queries over one lazily created MSCRenderConfig,
 * whose inherited config field holds a Config object; Config's field initializers are the defaults
 * shown here. Most queries read one Config field on every call, so they return whatever that
 * object holds at that moment. The page-scoped queries join appId and pagePath through buildAppUrl
 * and test exact membership in a list or set, returning false on empty arguments or a null
 * collection. Five optimization flags are instead copied once into the nested OptimizeConfig on
 * first use and are not re-read afterwards.
 */
package com.meituan.msc.config;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Passes the key "msc_render_android" and Config.class to MSCConfigBase; every static query below
 * goes through getInstance(), so callers never hold their own instance.
 */
public class MSCRenderConfig extends MSCConfigBase<MSCRenderConfig.Config> {

    /**
     * Private, so getInstance() is the only way to create the object.
     */
    private MSCRenderConfig() {
        super("msc_render_android", Config.class, false);
    }

    /**
     * Reads the flag live from the singleton's current Config on each call, unlike the values
     * behind isRenderCommandReflectOpt and its siblings, which are cached; default true.
     */
    public static boolean isRenderCommandOptimizeOnHW() {
        return getInstance().config.enableMSCRenderCommandOptimizeOnHW;
    }

    public static boolean isMetricxFPSEnabled() {
        return getInstance().config.enableMetricxFPS;
    }

    /**
     * Default false, so this optimization stays off unless the config object says otherwise.
     */
    public static boolean isOptimizeApplyViewUpdateEnabled() {
        return getInstance().config.enableOptimizeApplyViewUpdate;
    }

    public static boolean isInitREngineWithFlashBuyABStrategy() {
        return getInstance().config.initREngineWithFlashBuyABStrategy;
    }

    public static boolean isRenderCommandOptimizeOnRList() {
        return getInstance().config.enableMSCRenderCommandOptimizeOnRList;
    }

    public static boolean isJSErrorFixEnabled() {
        return getInstance().config.enableJSErrorFix;
    }

    /**
     * Backed by the field isPreCreateShadows, which defaults to false.
     */
    public static boolean isPreCreateShadows() {
        return getInstance().config.isPreCreateShadows;
    }

    public static boolean isTextMeasureOptEnabled() {
        return getInstance().config.enableTextMeasureOpt;
    }

    public static boolean isVNodeErrorFixEnabled() {
        return getInstance().config.enableVNodeErrorFix;
    }

    /**
     * Named for the disabled state: true switches the cascade-in-width flow off, and the default
     * false leaves it running.
     */
    public static boolean isCascadeInWidthFixFlowDisabled() {
        return getInstance().config.disableCascadeInWidthFixFlow;
    }

    public static boolean isRenderMessageReportEnabled() {
        return getInstance().config.enableReportRenderMessage;
    }

    public static boolean isPriorityRListCommandEnabled() {
        return getInstance().config.enablePriorityRListCommand;
    }

    public static boolean isScrollErrorReportEnabled() {
        return getInstance().config.enableReportScrollError;
    }

    public static boolean isInitPropsFixEnabled() {
        return getInstance().config.enableInitPropsFix;
    }

    public static boolean isRListShadowOptimizeEnabled() {
        return getInstance().config.enableRListShadowOptimize;
    }

    public static boolean isPerfListRefreshChildEnabled() {
        return getInstance().config.enablePerfListRefreshChild;
    }

    /**
     * Default true, so the single shadow thread is used unless the config object turns it off.
     */
    public static boolean isSingleShadowThreadEnabled() {
        return getInstance().config.enableSingleShadowThread;
    }

    public static boolean isMeasureSpecFixEnabled() {
        return getInstance().config.enableMeasureSpecFix;
    }

    public static boolean isThreadANRFixEnabled() {
        return getInstance().config.enableThreadANRFix;
    }

    /**
     * Default true.
     */
    public static boolean isAllRootSpecReady() {
        return getInstance().config.enableAllRootSpecReady;
    }

    public static boolean isTextMeasureOptimizeForFPSEnabled() {
        return getInstance().config.enableTextMeasureOptimizeForFPS;
    }

    /**
     * Delegates entirely to isStoreIndexPath, so both names give the same answer for every input.
     */
    public static boolean isStorePage(String appId, String pagePath) {
        return isStoreIndexPath(appId, pagePath);
    }

    /**
     * Matches only when appId equals the fixed constant exactly and pagePath begins with
     * "/pages/store/index"; as a prefix test, both "/pages/store/index?from=x" and
     * "/pages/store/indexV2" match. A null appId yields false through String.equals, and a null
     * pagePath is rejected before startsWith is called. No Config field is consulted.
     */
    public static boolean isStoreIndexPath(String appId, String pagePath) {
        return "APP_ID_PLACEHOLDER_1".equals(appId) && null != pagePath && pagePath.startsWith("/pages/store/index");
    }

    public static boolean isRListStickyObserverEnabled() {
        return getInstance().config.enableRListStickyObserver;
    }

    public static boolean isUnRegisterActivityLifecycleCallbacksEnabled() {
        return getInstance().config.enableUnRegisterActivityLifecycleCallbacks;
    }

    public static boolean isSetUpdatePerformanceListenerEnabled() {
        return getInstance().config.enableSetUpdatePerformanceListener;
    }

    public static boolean isWxsEnabled() {
        return getInstance().config.enableWxs;
    }

    /**
     * 判断当前机型是否在设备黑名单
     */
    public static boolean isDisabledInDeviceBlackList(String brand, String model) {
        // A null or empty blacklist short-circuits to false before any device check, and this case
        // is logged as an error.
        Set<String> deviceNameBlackList = getInstance().config.disabledDeviceNameBlackList;
        if (deviceNameBlackList == null || deviceNameBlackList.isEmpty()) {
            MSCLogger.e("[MSCRenderConfig@disableInDeviceBlackList] deviceVersionBlackList null, false");
            return false;
        }
        // result is set true only immediately before break, so the scan stops at the first hit,
        // and an exception thrown in the loop leaves result false.
        boolean result = false;
        String deviceModel = "";
        try {
            // An empty brand or model, or a model equal to "unknown", cannot be matched; the
            // method returns false early and skips the final debug log.
            if (TextUtils.isEmpty(brand) || TextUtils.isEmpty(model) || TextUtils.equals(model, "unknown")) {
                MSCLogger.d("[MSCRenderConfig@disableInDeviceBlackList]", brand, model, false);
                return false;
            }
            // Brand and model are joined with no separator, and each entry is matched as a
            // case-sensitive substring. For example, brand "Foo" with model "Bar12" gives
            // "FooBar12", which the entry "oBar1" matches even though it spans both parts.
            deviceModel = brand + model;

            for (String deviceName : deviceNameBlackList) {
                // Null entries are skipped so that one bad entry does not stop the scan.
                if (deviceName != null && deviceModel.contains(deviceName)) {
                    result = true;
                    break;
                }
            }
        } catch (Exception e) {
            // Any exception is logged, and the method then falls through to the final log and the
            // return of the current result.
            MSCLogger.e("[MSCRenderConfig@disabledInDeviceBlackList]", e);
        }
        MSCLogger.d("[MSCRenderConfig@disableInDeviceBlackList]", deviceModel, deviceNameBlackList, result);
        return result;
    }

    public static boolean isMSIPropertiesJsonObjEnabled() {
        return getInstance().config.enableMSIPropertiesJsonObj;
    }

    public static boolean isCoverViewCalloutEnabled() {
        return getInstance().config.enableCoverViewCallout;
    }

    public static boolean isClickEventJitterFixEnabled() {
        return getInstance().config.enableClickEventJitterFix;
    }

    public static boolean isRListDisableScrollEnabled() {
        return getInstance().config.enableRListDisableScroll;
    }

    public static boolean isRichTextEnabled() {
        return getInstance().config.enableRichText;
    }

    public static boolean isSlidingConflictFixEnabled() {
        return getInstance().config.enableSlidingConflictFix;
    }

    /**
     * Returns true only when the URL built from appId and pagePath is in the list. List.contains
     * compares with equals, so an entry must match buildAppUrl's output character for character,
     * and a pagePath with extra query text or a trailing slash will not match.
     */
    public static boolean isFontScalingDisabledForPage(String appId, String pagePath) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pagePath)) {
            return false;
        }
        List<String> disableFontScalingPagePaths = getInstance().config.disableFontScalingPagePaths;
        if (disableFontScalingPagePaths == null) {
            return false;
        }
        String fullPath = buildAppUrl(appId, pagePath);
        return disableFontScalingPagePaths.contains(fullPath);
    }


    /**
     * Named for the disabled state: true turns render reporting off, and the default is false.
     */
    public static boolean isRenderReportDisabled() {
        return getInstance().config.disableRenderReport;
    }

    public static boolean isScrollViewAPICompletionEnabled() {
        return getInstance().config.enableScrollViewAPICompletion;
    }

    public static boolean isLazyLoadRefreshFixEnabled() {
        return getInstance().config.enableLazyLoadRefreshFix;
    }

    public static boolean isBackgroundImageLocalUrlFixEnabled() {
        return getInstance().config.enableBackgroundImageLocalUrlFix;
    }

    public static boolean isLineHeightFitCenterEnabled() {
        return getInstance().config.enableLineHeightFitCenter;
    }

    public static boolean isSwiperDeleteUpdateEnabled() {
        return getInstance().config.enableSwiperDeleteUpdate;
    }

    /**
     * Keyed by appId alone, unlike the page-URL lists, so every page of a listed app gets true;
     * the default list holds two app ids.
     */
    public static boolean isLazyLoadBdcBugFixEnabled(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        List<String> enableLazyLoadBdcBugFixList = getInstance().config.enableLazyLoadBdcBugFixList;
        if (enableLazyLoadBdcBugFixList == null) {
            return false;
        }
        return enableLazyLoadBdcBugFixList.contains(appId);
    }

    /**
     * Uses the same exact-URL membership test as isFontScalingDisabledForPage, against
     * enableImagePatchDelayList, whose default has two page URLs.
     */
    public static boolean isImagePatchDelayed(String appId, String pagePath) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pagePath)) {
            return false;
        }
        List<String> enableImagePatchDelayList = getInstance().config.enableImagePatchDelayList;
        if (enableImagePatchDelayList == null) {
            return false;
        }
        String fullPath = buildAppUrl(appId, pagePath);
        return enableImagePatchDelayList.contains(fullPath);
    }

    public static boolean isTextOverflowEnabled() {
        return getInstance().config.enableTextOverflow;
    }

    public static boolean isMovableViewApiCompletionEnabled() {
        return getInstance().config.enableMovableViewApiCompletion;
    }

    public static boolean isSwiperSetCurrentFixEnabled() {
        return getInstance().config.enableSwiperSetCurrentFix;
    }

    /**
     * Whether swiper items are laid out again at the swiper's size after each layout pass.
     */
    public static boolean isSwiperItemRelayoutEnabled() {
        return getInstance().config.enableSwiperItemRelayout;
    }

    /**
     * Looks up a per-app or per-page list in disableAlignedList and returns null whenever nothing
     * applies.
     */
    public static List<String> getDisableAlignedList(String appId, String pagePath) {
        try {
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pagePath)) {
                return null;
            }
            Map<String, Object> disableAlignedList = getInstance().config.disableAlignedList;
            if (disableAlignedList == null) {
                return null;
            }
            Object object = null;
            // An appId key takes precedence, so when it is present the page URL key is never
            // consulted. If the appId entry holds something other than a List, the result is null.
            // Example: with "A" mapped to ["x"] and buildAppUrl("A", "/p") mapped to ["y"], a call
            // for app "A" on page "/p" returns ["x"].
            if (disableAlignedList.containsKey(appId)) {
                object = disableAlignedList.get(appId);
            } else {
                String pageUrl = buildAppUrl(appId, pagePath);
                if (disableAlignedList.containsKey(pageUrl)) {
                    object = disableAlignedList.get(pageUrl);
                }
            }

            // The cast is unchecked, so element types are not verified here; the List held in the
            // map is returned directly, and any non-List value yields null.
            if (object instanceof List) {
                return (List<String>) object;
            }
        } catch (Throwable e) {
            MSCLogger.e(e);
        }
        return null;
    }

    public static boolean isLinearGradientPxEnabled() {
        return getInstance().config.enableLinearGradientPx;
    }

    /**
     * Exact-URL membership test against enableRListUpdateList; with the defaults, three pages of
     * one app qualify.
     */
    public static boolean isRListUpdateEnabled(String appId, String pagePath) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pagePath)) {
            return false;
        }
        List<String> enableRListUpdateList = getInstance().config.enableRListUpdateList;
        if (enableRListUpdateList == null) {
            return false;
        }
        String fullPath = buildAppUrl(appId, pagePath);
        return enableRListUpdateList.contains(fullPath);
    }

    public static boolean isSwiperReLayoutEnabled() {
        return getInstance().config.enableSwiperReLayout;
    }

    /**
     * Exact-URL membership test against enableSwiperMultipleList; the default list spans three
     * different apps.
     */
    public static boolean isSwiperMultipleEnabled(String appId, String pagePath) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pagePath)) {
            return false;
        }
        List<String> enableSwiperMultipleList = getInstance().config.enableSwiperMultipleList;
        if (enableSwiperMultipleList == null) {
            return false;
        }
        String fullPath = buildAppUrl(appId, pagePath);
        return enableSwiperMultipleList.contains(fullPath);
    }

    /**
     * Same exact-URL rule, but checked against a HashSet, so the lookup uses hashCode and equals.
     * The null-set check and the empty-argument checks share one branch that returns false.
     */
    public static boolean isTouchEventInterceptorWhitelisted(String appId, String pagePath) {
        Set<String> touchEventInterceptorWhiteList = getInstance().config.touchEventInterceptorWhiteList;
        if (touchEventInterceptorWhiteList == null || TextUtils.isEmpty(appId) || TextUtils.isEmpty(pagePath)) {
            return false;
        } else {
            String fullPath = buildAppUrl(appId, pagePath);
            return touchEventInterceptorWhiteList.contains(fullPath);
        }
    }

    public static boolean isSkipMemoryCache() {
        return getInstance().config.skipMemoryCache;
    }

    public static boolean isMasonryStickyEnabled() {
        return getInstance().config.enableMasonrySticky;
    }

    public static boolean isRListIntersectionCustomEnabled() {
        return getInstance().config.enableRListIntersectionCustom;
    }

    /**
     * Exact-URL membership test against enableRefreshFixList; empty arguments or a null list give
     * false.
     */
    public static boolean isRefreshFixEnabled(String appId, String pagePath) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pagePath)) {
            return false;
        }
        List<String> enableRefreshFixList = getInstance().config.enableRefreshFixList;
        if (enableRefreshFixList == null) {
            return false;
        }
        String fullPath = buildAppUrl(appId, pagePath);
        return enableRefreshFixList.contains(fullPath);
    }

    public static boolean isRListUpdatePatchFixEnabled() {
        return getInstance().config.enableRListUpdatePatchFix;
    }

    public static boolean isWxsInShadowThreadEnabled() {
        return getInstance().config.enableWxsInShadowThread;
    }

    /**
     * Exact-URL membership test against enableLazyLoadLeakFixList, whose default entries are the
     * same two pages as enableLazyLoadScrollTopFixList.
     */
    public static boolean isLazyLoadLeakFixEnabled(String appId, String pagePath) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pagePath)) {
            return false;
        }
        List<String> enableLazyLoadLeakFixList = getInstance().config.enableLazyLoadLeakFixList;
        if (enableLazyLoadLeakFixList == null) {
            return false;
        }
        String fullPath = buildAppUrl(appId, pagePath);
        return enableLazyLoadLeakFixList.contains(fullPath);
    }

    /**
     * Exact-URL membership test against enableLazyLoadScrollTopFixList; empty arguments or a null
     * list give false.
     */
    public static boolean isLazyLoadScrollTopFixEnabled(String appId, String pagePath) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(pagePath)) {
            return false;
        }
        List<String> enableLazyLoadScrollTopFixList = getInstance().config.enableLazyLoadScrollTopFixList;
        if (enableLazyLoadScrollTopFixList == null) {
            return false;
        }
        String fullPath = buildAppUrl(appId, pagePath);
        return enableLazyLoadScrollTopFixList.contains(fullPath);
    }

    public static boolean isRListFindViewEnabled() {
        return getInstance().config.enableRListFindView;
    }

    public static boolean isWxsThreadFixEnabled() {
        return getInstance().config.enableWxsThreadFix;
    }

    public static boolean isRListImageOnLoadEnabled() {
        return getInstance().config.enableRListImageOnLoad;
    }

    public static boolean isRListRelayoutWhenWidthChangeEnabled() {
        return getInstance().config.enableRListRelayoutWhenWidthChange;
    }

    public static boolean isBase64OptimizeEnabled() {
        return getInstance().config.enableBase64Optimize;
    }

    @Keep
    public static class Config {
        /**
         * No initializer, so the field is null by default and isFontScalingDisabledForPage returns
         * false for every page until a list is supplied.
         */
        public List<String> disableFontScalingPagePaths;

        Map<String, Object> interactionMonitorBindEventBlacklist;

        boolean enableMSCRenderLogPrint = false;

        boolean enableMSCRenderCommandOptimizeOnHW = true;

        boolean enableMetricxFPS = true;

        boolean enableOptimizeApplyViewUpdate = false;

        boolean initREngineWithFlashBuyABStrategy = false;

        boolean enableMSCRenderCommandOptimizeOnRList = false;

        boolean enableJSErrorFix = true;

        boolean isPreCreateShadows = false;

        boolean enableTextMeasureOpt = false;


        boolean enableVNodeErrorFix = false;

        boolean disableCascadeInWidthFixFlow = false;

        boolean enableReportRenderMessage = true;

        boolean enablePriorityRListCommand = true;

        boolean enableReportScrollError = true;

        boolean enableRecyclerNPEFix = true;

        boolean enableInitPropsFix = true;

        boolean enableRListShadowOptimize = false;

        boolean enablePerfListRefreshChild = true;

        public boolean enableSingleShadowThread = true;

        /**
         * 是否启用修复measureSpecFix机制
         */
        public boolean enableMeasureSpecFix = true;

        public boolean enableThreadANRFix = true;

        boolean enableAllRootSpecReady = true;

        public boolean enableTextMeasureOptimizeForFPS = true;

        public boolean enableRListStickyObserver = true;
        /**
         * 启动反注册
         */
        public boolean enableUnRegisterActivityLifecycleCallbacks = true;

        public boolean enableSetUpdatePerformanceListener = true;
        /**
         * 是否启用Wxs
         */
        public boolean enableWxs = true;

        /**
         * One-element default; entries are matched as substrings of brand plus model, not by
         * equality.
         */
        public Set<String> disabledDeviceNameBlackList = Collections.singleton("MIUIV12");

        public boolean enableMSIPropertiesJsonObj = true;
        /**
         * 是否启用 CoverView 的 callout 功能
         */
        public boolean enableCoverViewCallout = true;

        public boolean enableClickEventJitterFix = true;

        public boolean enableRListDisableScroll = true;

        public boolean enableRichText = true;

        public boolean enableSlidingConflictFix = true;

        public boolean enableScrollViewAPICompletion = true;

        public boolean disableRenderReport = false;

        public boolean enableLazyLoadRefreshFix = true;

        public boolean enableBackgroundImageLocalUrlFix = true;

        public boolean enableLineHeightFitCenter = false;

        public boolean enableSwiperDeleteUpdate = true;

        /**
         * Holds app ids rather than page URLs, compared by equals against the appId passed to
         * isLazyLoadBdcBugFixEnabled.
         */
        public List<String> enableLazyLoadBdcBugFixList = Arrays.asList("APP_ID_PLACEHOLDER_2", "APP_ID_PLACEHOLDER_3");

        /**
         * Entries are full page URLs and match only when they equal buildAppUrl(appId, pagePath)
         * exactly.
         */
        public List<String> enableImagePatchDelayList = Arrays.asList(
                "msc?appid=APP_ID_PLACEHOLDER_1&path=/pages/media-preview/index",
                "msc?appid=APP_ID_PLACEHOLDER_1&path=/pages/store/index"
        );

        public boolean enableTextOverflow = true;

        public boolean enableMovableViewApiCompletion = false;

        public boolean enableSwiperSetCurrentFix = true;
        public boolean enableSwiperItemRelayout = true;

        /**
         * Null by default, so getDisableAlignedList returns null. Keys may be an appId or a page
         * URL, and the appId key wins when both exist.
         */
        public Map<String, Object> disableAlignedList;

        public boolean enableLinearGradientPx = true;

        public List<String> enableRListUpdateList = Arrays.asList(
                "msc?appid=APP_ID_PLACEHOLDER_4&path=/widget/adult-channel-page/index",
                "msc?appid=APP_ID_PLACEHOLDER_4&path=/sub-packages/channel/global-search/index",
                "msc?appid=APP_ID_PLACEHOLDER_4&path=/widget/healthcare-channel-page/index"
        );

        public boolean enableSwiperReLayout = false;

        public List<String> enableSwiperMultipleList = Arrays.asList(
                "msc?appid=APP_ID_PLACEHOLDER_4&path=/widget/adult-channel-page/index",
                "msc?appid=APP_ID_PLACEHOLDER_1&path=/pages/detail-pop/index",
                "msc?appid=APP_ID_PLACEHOLDER_5&path=/pages/index/index"
        );

        /**
         * A HashSet, unlike the neighbouring lists; it is consulted by
         * isTouchEventInterceptorWhitelisted.
         */
        public Set<String> touchEventInterceptorWhiteList = new HashSet<>(Arrays.asList(
                "msc?appid=APP_ID_PLACEHOLDER_6&path=/pages/main-profile/index",
                "msc?appid=APP_ID_PLACEHOLDER_6&path=/pages/guest-profile/index")
        );

        public boolean skipMemoryCache = false;

        public boolean enableMasonrySticky = true;

        public boolean enableRListIntersectionCustom = true;

        public boolean enableRListAnimateFix = true;

        public List<String> enableRefreshFixList = Arrays.asList(
                "msc?appid=APP_ID_PLACEHOLDER_4&path=/widget/adult-channel-page/index",
                "msc?appid=APP_ID_PLACEHOLDER_5&path=/pages/index/index"
        );

        public boolean enableRListUpdatePatchFix = true;
        /**
         * 将wxs处理放到影子线程环境中
         */
        public boolean enableWxsInShadowThread = false;

        public List<String> enableLazyLoadLeakFixList = Arrays.asList(
                "msc?appid=APP_ID_PLACEHOLDER_6&path=/pages/main-profile/index",
                "msc?appid=APP_ID_PLACEHOLDER_6&path=/pages/guest-profile/index"
        );

        public List<String> enableLazyLoadScrollTopFixList = Arrays.asList(
                "msc?appid=APP_ID_PLACEHOLDER_6&path=/pages/main-profile/index",
                "msc?appid=APP_ID_PLACEHOLDER_6&path=/pages/guest-profile/index"
        );

        public boolean enableRListFindView = true;

        public boolean enableWxsThreadFix = true;

        public boolean enableRListImageOnLoad = true;

        public boolean enableRListRelayoutWhenWidthChange = true;

        public boolean enableBase64Optimize = true;

        /**
         * In this class, the five *Opt flags that follow are read only through OptimizeConfig,
         * which copies them once, so their getters do not see values these fields take afterwards.
         */
        public boolean renderCommandReflectOpt = false;

        public boolean createViewJniOpt = false;

        public boolean viewAfterUpdateTransactionOpt = false;

        public boolean cascadeStyleResolverOpt = false;

        public boolean cascadeDefaultValueByPassOpt = false;
    }

    /**
     * volatile, so that under double-checked locking a thread seeing a non-null instance also sees
     * a fully constructed object.
     */
    private static volatile MSCRenderConfig instance;

    /**
     * The unsynchronized null test avoids locking once the instance exists. The second test inside
     * the lock stops two racing threads from each constructing an instance.
     */
    public static MSCRenderConfig getInstance() {
        if (instance == null) {
            synchronized (MSCRenderConfig.class) {
                if (instance == null) {
                    instance = new MSCRenderConfig();
                }
            }
        }
        return instance;
    }

    /**
     * 首次访问时读取并缓存的优化开关
     */
    static class OptimizeConfig {
        /**
         * Created on the first call to any of the five *Opt getters, so the snapshot reflects
         * whatever the Config holds at that first call, not at startup.
         */
        private static volatile OptimizeConfig instance;

        private final boolean renderCommandReflect;

        private final boolean createViewJni;

        private final boolean viewAfterUpdateTransaction;

        private final boolean cascadeStyleResolver;

        private final boolean cascadeDefaultValueByPass;

        public static OptimizeConfig getInstance() {
            if (instance == null) {
                synchronized (OptimizeConfig.class) {
                    if (instance == null) {
                        instance = new OptimizeConfig();
                    }
                }
            }
            return instance;
        }

        /**
         * Copies each flag into a final field and logs all five once. The constructor runs at most
         * once, so later changes to the Config are not seen by isRenderCommandReflectOpt and the
         * others; constructing it also forces MSCRenderConfig's singleton into existence.
         */
        private OptimizeConfig() {
            Config config = MSCRenderConfig.getInstance().config;
            renderCommandReflect = config.renderCommandReflectOpt;
            createViewJni = config.createViewJniOpt;
            viewAfterUpdateTransaction = config.viewAfterUpdateTransactionOpt;
            cascadeStyleResolver = config.cascadeStyleResolverOpt;
            cascadeDefaultValueByPass = config.cascadeDefaultValueByPassOpt;
            MSCLogger.d("OptimizeConfig", "renderCommandReflect=", renderCommandReflect,
                    ", createViewJni=", createViewJni,
                    ", viewAfterUpdateTransaction=", viewAfterUpdateTransaction,
                    ", cascadeStyleResolverOpt=", cascadeStyleResolver,
                    ", cascadeDefaultValueByPassOpt=", cascadeDefaultValueByPass);
        }
    }

    /**
     * Served from the OptimizeConfig snapshot rather than the live Config, like the four getters
     * after it.
     */
    public static boolean isRenderCommandReflectOpt() {
        return OptimizeConfig.getInstance().renderCommandReflect;
    }

    public static boolean isCreateViewJniOpt() {
        return OptimizeConfig.getInstance().createViewJni;
    }

    public static boolean isViewAfterUpdateTransactionOpt() {
        return OptimizeConfig.getInstance().viewAfterUpdateTransaction;
    }

    public static boolean isCascadeStyleResolverOpt() {
        return OptimizeConfig.getInstance().cascadeStyleResolver;
    }

    public static boolean isCascadeDefaultValueByPassOpt() {
        return OptimizeConfig.getInstance().cascadeDefaultValueByPass;
    }
}
