/*
 * Holds page-level rendering switches and answers, for an app and a page, whether each one is on.
 * One lazily built instance extends PageConfigManager under the key msc_render_page_android, with
 * Config as the type it works with. Every static query calls getInstance().getPageConfig(appId)
 * and reads one field: either a plain boolean, or a list tested against the page. Most list tests
 * go through matchesPathList, where "allPath" covers every page, a bare app key covers one app,
 * and a built app URL covers one page; a few older checks use narrower rules. When a remote update
 * arrives and reporting is on, onRemoteConfigChanged queues a tag map in reportQueue, and
 * reportUpdateCounts later drains it through an engine's reporter.
 */
package com.meituan.msc.config;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.meituan.msc.modules.engine.MSCEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 页面级配置
 */
public class MSCRenderPageConfig extends PageConfigManager<MSCRenderPageConfig.Config> {

    /**
     * Set once by getInstance. It is volatile so that a thread seeing it non-null also sees the
     * fully constructed object, which the unlocked first check in getInstance depends on.
     */
    private static volatile MSCRenderPageConfig instance;

    /**
     * Private, so getInstance is the only source of an instance. Passes the config key and the
     * Config class to PageConfigManager, whose type parameter is Config; the inherited getConfig
     * and getPageConfig calls below use that type.
     */
    private MSCRenderPageConfig() {
        super("msc_render_page_android", Config.class);
    }

    /**
     * Double-checked locking. The first null test skips the lock once the instance exists. The
     * second test, under the class lock, stops two threads that both passed the first test from
     * each building an instance.
     */
    public static MSCRenderPageConfig getInstance() {
        if (instance == null) {
            synchronized (MSCRenderPageConfig.class) {
                if (instance == null) {
                    instance = new MSCRenderPageConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Reacts to a new raw config string. Only when reporting is allowed does it record one update
     * event. The event's tags are the key from getHornKey, the fixed name pageConfigVersion, the
     * version parsed from newConfig and the current time. Nothing is sent at this point.
     */
    @Override
    protected void onRemoteConfigChanged(String newConfig) {
        // The superclass handles the new config before anything is queued here.
        super.onRemoteConfigChanged(newConfig);
        // The reporting switch is read when the change arrives. Updates that come in while it is
        // false are never queued and are never counted later.
        if (MSCRenderReportsConfig.shouldReportPageConfig()) {
            Map<String, Object> map = new HashMap<>();
            map.put("hornKey", getHornKey());
            map.put("config", "pageConfigVersion");
            // Parses newConfig again just to read its version, so the tag carries the version in
            // the incoming text rather than a value taken from getPageConfig.
            map.put("configValue", getConfig(newConfig).pageConfigVersion);
            // Wall-clock milliseconds at the time of the change, not at the later send.
            map.put("timestamp", System.currentTimeMillis());
            // queued until an engine is available to report through
            reportQueue.add(map);
        }
    }

    /**
     * Drains the inherited reportQueue and sends one metric named msc.page.config.update.count per
     * queued map, using that map as its tags. poll removes each entry, so whichever engine calls
     * this first reports every pending change; a later call finds the queue empty and returns at
     * once. mscEngine is dereferenced only when an entry exists. Example: two remote updates
     * before any call leave two maps, one call sends two events, and a second call sends none.
     */
    public void reportUpdateCounts(MSCEngine mscEngine) {
        while (true) {
            Map<String, Object> map = reportQueue.poll();
            // poll returns null on an empty queue, and that is the only way out of the loop.
            if (map == null) {
                break;
            }
            // Each event carries the value 1.0, so adding up the values gives the number of queued
            // updates that were sent.
            mscEngine.getReporter().record("msc.page.config.update.count").value(1.0).tags(map).send();
        }
    }

    @Keep
    public static class Config {
        /**
         * Package-private, like several flags here, and read in this class only through its
         * matching static getter.
         */
        boolean enableNestedScrollMaxOffset = true;
        boolean enableNestedFilter = true;

        public boolean enableTraverseChildVisiable = true;
        boolean enableSwiperWhiteScreenFix = true;
        /**
         * Read through matchesPathList by its own disabled-check method, separately from the
         * boolean on the line before; the default names one page URL.
         */
        public List<String> disableSwiperWhiteScreenFixList = Collections.singletonList("msc?appid=7122f6e193de47c1&path=/pages/store/index");
        boolean enableSwiperReportMessage = true;
        public boolean enableSwiperDurationFix = true;
        public boolean enableImageOOMFix = true;
        boolean disableDuplicateFixUpdate = true;
        /**
         * Off by default, unlike most booleans here.
         */
        boolean shrinkGif = false;
        /**
         * Returned by getPageConfigVersion and sent as the configValue tag when a remote update is
         * reported.
         */
        String pageConfigVersion = "12.20.400";
        public boolean leafTextOptimizeLEnable = true;
        public boolean enableMSIViewEventFix = true;
        /**
         * Plain path prefixes with no app key, matched with startsWith by isTextInlinePage. The V2
         * list below holds full page URLs and is matched through matchesPathList instead.
         */
        public List<String> enableTextInlinePagePaths = Arrays.asList("/sub-packages/channel/global-search/index",
                "/sub-packages/marketing/store-using-coupon/index");
        public List<String> enableTextInlinePagePathsV2 = Arrays.asList("msc?appid=61cbdaae3b504b9b&path=/sub-packages/channel/global-search/index",
                "msc?appid=61cbdaae3b504b9b&path=/sub-packages/marketing/store-using-coupon/index",
                "msc?appid=0700406e6d95475c&path=/pages/index/index");
        /**
         * Exact page URLs only; isRListScrollEventPage honours neither allPath nor a bare app key.
         */
        public List<String> enableRListScrollEventList = Arrays.asList("msc?appid=61cbdaae3b504b9b&path=/widget/adult-channel-page/index",
                "msc?appid=61cbdaae3b504b9b&path=/sub-packages/channel/global-search/index",
                "msc?appid=61cbdaae3b504b9b&path=/widget/healthcare-channel-page/index");
        public boolean allowWidgetCommandNoCache = true;
        public boolean enableReloadFix = true;
        public boolean enableMaxMinStickyOffset = true;
        /**
         * Off by default.
         */
        public boolean enableRListWidthFixBugFix = false;
        public boolean enableTagNotSameBugFix = true;
        public boolean enableRListPreRenderNative = true;
        /**
         * A Set rather than a List. isRListPreRenderWhitePage tests it only for exact page URLs,
         * with no allPath or app-key shortcut.
         */
        public Set<String> rListPreRenderWhiteList =
                Collections.singleton("msc?appid=7122f6e193de47c1&path=/pages/store/index");
        /**
         * Off by default, as is cascadeUseByteArrayCharset below.
         */
        public boolean enableStopRenderWhenStop = false;
        boolean cascadeUseByteArrayCharset = false;
        public boolean enableSwiperCurrentFix = true;
        public boolean enableSwiperTimeAfterInteraction = true;
        public boolean enableRListUpdateReport = true;

        /**
         * Exact page URLs only, matched by isSmoothScrollReportPage.
         */
        public List<String> enableSmoothScrollReportList =
                Collections.singletonList("msc?appid=7122f6e193de47c1&path=/pages/store/index");
        public boolean enableCSSReport = true;
        public boolean enableTextSelectableFix = true;
        /**
         * Exact page URLs only, matched by isPositionModifyPage.
         */
        public List<String> enablePositionModify =
                Collections.singletonList("msc?appid=61cbdaae3b504b9b&path=/widget/adult-channel-page/index");
        public boolean enableTextClipFix = true;
        /**
         * Starts as an empty, mutable list. isBaselineFixForPage accepts allPath or an exact page
         * URL here, but not a bare app key.
         */
        public List<String> enableBaselineFixForPagePaths = new ArrayList<>();
        public boolean enableRListPropDynamicModify = true;
        /**
         * Exact page URLs only, matched by isNetPlaceHolderPage; the same rule applies to the next
         * list and to the swiper back-view list further down.
         */
        public List<String> enableNetPlaceHolderList =
                Collections.singletonList("msc?appid=61cbdaae3b504b9b&path=/pages/msc/drug-goods-detail/index");
        public boolean enableViewHover = true;
        public List<String> enableRListOOMFixList =
                Collections.singletonList("msc?appid=61cbdaae3b504b9b&path=/widget/adult-channel-page/index");
        public boolean enableSwiperIndicator = true;
        /**
         * Holds a bare app key rather than a page URL, so isNestedStopFixPage matches every
         * non-empty path of that app.
         */
        public List<String> enableNestedStopFixList = Arrays.asList("61cbdaae3b504b9b");
        public boolean enableNestedFilterRefresh = true;
        public boolean enableTextAreaAutoHeight = true;
        public boolean enableImageLazyLoad = true;
        public boolean enableFPSRecorder = true;
        public boolean enableStickyResetFix = true;
        public List<String> enableSwiperBackViewList =
                Collections.singletonList("msc?appid=0700406e6d95475c&path=/pages/index/index");
        public boolean enableImageLoadSize = true;
        public boolean enableSwiperObserverFix = true;
        public boolean enableSwiperSetCurrentMeasureLayout = true;
        public boolean enableWxsBubbleFix = true;
        public boolean enableRListDecorationFix = true;
        public boolean enableRListMultipleClassnameFix = true;
        /**
         * Exact page URLs only, matched by isPagePathInList.
         */
        public List<String> enablePagePathList =
                Collections.singletonList("msc?appid=9adc7ae72d394712&path=/pages/shop-mall-poi/index");
        public boolean enableBlurFix = true;
        public boolean enableTextMeasureWidthFix = true;
        public boolean enableTextUseStandardStyle = true;
        /**
         * This list and the next several start as empty, mutable ArrayLists, so by default their
         * checks report false for every page.
         */
        public List<String> disableAutoHeightMinMaxHeightList = new ArrayList<>();
        public List<String> disableImageLoadWidthPixel = new ArrayList<>();
        public List<String> enableTextTopClipFixList = Arrays.asList("");
        public boolean enablePropsDiff = true;
        public List<String> disableScrollViewClipChildrenFix = new ArrayList<>();
        public boolean enableMargins = true;
        public boolean enableStickyHeaderFix = true;
        public List<String> disableStickyPositionErrorFix = new ArrayList<>();
        /**
         * Null by default, so isCssAnimatePage returns false for every page until a config
         * supplies a list.
         */
        public List<String> enableCssAnimateList = null;
        public List<String> enableBoxShadowList = Collections.emptyList();
        /**
         * Default names one page URL, so only that page is on unless a config changes it.
         */
        public List<String> enableOptimizeApplyViewUpdateForPages = Arrays.asList(
                "msc?appid=d783efcbad0f4cd9&path=/pages/daozong/pages/index/index");
        public List<String> disableScrollIntoViewAnimationFix = new ArrayList<>();
        public List<String> disableTextShadowList  = Collections.emptyList();
        public List<String> disableTextLineHeightList = Arrays.asList("msc?appid=003f9bc374244937&path=/pages/order/index");
        public List<String> disableWxsExtensionList = Collections.emptyList();
        public List<String> disableCustomUpdateOptimize = Collections.emptyList();
        public List<String> disableCustomScrollIntoView = Collections.emptyList();
        public List<String> disableCustomScrollLeftFix = Collections.emptyList();
        /**
         * Holds app keys, not page URLs. isCustomDisabled ignores the path, so a listed key covers
         * every page of that app.
         */
        public List<String> disableCustomList = new ArrayList<>();
        public List<String> disableCustomMultiThreadFix = Collections.emptyList();
        public List<String> disableCustomScreenUpdateFix = Collections.emptyList();
        public List<String> enableCustomRefreshNested = Collections.emptyList();
        public boolean enableCustomYogaFix = true;
        public List<String> disableSwiperSnapToEdgeList = Collections.emptyList();
        /**
         * allPath makes isWxsUseFuncPath true for every page by default, including calls whose
         * appKey or path is empty.
         */
        public List<String> enableWxsUseFuncPathList = Collections.singletonList("allPath");
        public boolean enableCustomMultiNestedFix = true;
        public boolean enableCustomStickyObserverFix = true;
        public List<String> enableHorizontalOverScrollFixList =
                Collections.singletonList("msc?appid=79d292ae8206414e&path=/pages/shoppingcart/index");
        /**
         * Off by default.
         */
        public boolean enableJSAndShadowFps = false;
        public List<String> disableCustomScrollEventDuplicated = Collections.emptyList();
        public List<String> disableScreenRotateFix = Collections.emptyList();
        public List<String> disableRichTextHandleInvalidTextList = Collections.emptyList();
        /**
         * allPath by default, so the check is on for every page.
         */
        public List<String> enableCustomRichTextReuseFixList = Collections.singletonList("allPath");
        public List<String> disableCustomPaddingFix = Collections.emptyList();
        public List<String> disableCustomFlushFix = Collections.emptyList();
        public List<String> disableCustomSelectComponentFix = Collections.emptyList();
        public List<String> disableControllerNPEFix = Collections.emptyList();
        public List<String> enableRecyclerReverseSlideFix =
                Collections.singletonList("msc?appid=7122f6e193de47c1&path=/pages/store/index");
        public List<String> enableCustomListPreRender =
                Collections.singletonList("msc?appid=74ae616c2723460b&path=/packages/explosive-product/index");

        /**
         * This entry and the two lists after it default to allPath, so their checks are true
         * everywhere until a config narrows them.
         */
        public List<String> enableLimitedRefreshScroll = Collections.singletonList("allPath");

        public List<String> enableSnapShotRootView = Collections.singletonList("allPath");

        public List<String> enableFixWhiteScreenBeforeTransitionEnds = Collections.singletonList("allPath");
        public List<String> disableItemTypeNPEFix = Collections.emptyList();
        public List<String> disableCustomItemWidthFix = Collections.emptyList();
        /**
         * This list and the rest below are empty by default. Each is read through matchesPathList
         * by one of the first static queries after this class.
         */
        public List<String> useScrollToForScrollIntoViewList = Collections.emptyList();
        public List<String> enableCustomRenderOptimizeList = Collections.emptyList();
        public List<String> enableCustomRelativeOffsetList = Collections.emptyList();
        public List<String> enableCustomFlushList = Collections.emptyList();
        public List<String> allowCustomZeroHeightList = Collections.emptyList();
        public List<String> enableCustomScrollControllerList = Collections.emptyList();
        public List<String> enableEarlyScrollEventList = Collections.emptyList();
    }

    /**
     * Pages listed here scroll a scroll-into-view target with scrollTo; the others set the scroll
     * position directly.
     */
    public static boolean useScrollToForScrollIntoView(int appId, String appKey, String path) {
        // The list is empty by default, so every page takes the direct route until a config lists
        // it.
        return matchesPathList(appKey, path, getInstance().getPageConfig(appId).useScrollToForScrollIntoViewList);
    }

    /**
     * Empty by default, so this returns false for every page until configured. The same holds for
     * the three checks that follow.
     */
    public static boolean isRenderOptimizeEnabled(int appId, String appKey, String path) {
        return matchesPathList(appKey, path, getInstance().getPageConfig(appId).enableCustomRenderOptimizeList);
    }

    public static boolean isRelativeOffsetEnabled(int appId, String appKey, String path) {
        return matchesPathList(appKey, path, getInstance().getPageConfig(appId).enableCustomRelativeOffsetList);
    }

    public static boolean isCustomFlushEnabled(int appId, String appKey, String path) {
        return matchesPathList(appKey, path, getInstance().getPageConfig(appId).enableCustomFlushList);
    }

    public static boolean isZeroHeightAllowed(int appId, String appKey, String path) {
        return matchesPathList(appKey, path, getInstance().getPageConfig(appId).allowCustomZeroHeightList);
    }

    /**
     * Pages listed here keep a custom scroll view running on the page's controller even when the
     * list has no controller of its own.
     */
    public static boolean enableCustomScrollController(int appId, String appKey, String path) {
        // The list starts empty, so this is off for every page by default.
        return matchesPathList(appKey, path, getInstance().getPageConfig(appId).enableCustomScrollControllerList);
    }

    /**
     * Pages listed here send a custom list's scroll events from its first scroll callback, before
     * the user has scrolled it.
     */
    public static boolean enableEarlyScrollEvent(int appId, String appKey, String path) {
        // Off everywhere by default, since the list starts empty.
        return matchesPathList(appKey, path, getInstance().getPageConfig(appId).enableEarlyScrollEventList);
    }

    /**
     * Each getter of this kind fetches the Config for appId again through getPageConfig and
     * returns one field; this class keeps no cached copy.
     */
    public static boolean getEnableNestedScrollMaxOffset(int appId) {
        return getInstance().getPageConfig(appId).enableNestedScrollMaxOffset;
    }

    public static boolean getEnableNestedFilter(int appId) {
        return getInstance().getPageConfig(appId).enableNestedFilter;
    }

    public static boolean getEnableTraverseChildVisiable(int appId) {
        return getInstance().getPageConfig(appId).enableTraverseChildVisiable;
    }

    public static boolean getEnableSwiperWhiteScreenFix(int appId) {
        return getInstance().getPageConfig(appId).enableSwiperWhiteScreenFix;
    }

    public static boolean getEnableSwiperReportMessage(int appId) {
        return getInstance().getPageConfig(appId).enableSwiperReportMessage;
    }

    public static boolean getEnableSwiperDurationFix(int appId) {
        return getInstance().getPageConfig(appId).enableSwiperDurationFix;
    }

    public static boolean getDisableDuplicateFixUpdate(int appId) {
        return getInstance().getPageConfig(appId).disableDuplicateFixUpdate;
    }

    public static boolean getEnableImageOOMFix(int appId) {
        return getInstance().getPageConfig(appId).enableImageOOMFix;
    }

    /**
     * Default is false.
     */
    public static boolean getShrinkGif(int appId) {
        return getInstance().getPageConfig(appId).shrinkGif;
    }

    /**
     * Returns the version held in this app's Config; the field initializer applies where nothing
     * else has set it.
     */
    public static String getPageConfigVersion(int appId) {
        return getInstance().getPageConfig(appId).pageConfigVersion;
    }

    public static boolean getLeafTextOptimizeLEnable(int appId) {
        return getInstance().getPageConfig(appId).leafTextOptimizeLEnable;
    }

    /**
     * Older rule than matchesPathList. An empty path returns false before allPath is looked at,
     * and entries are path prefixes with no app key. Example: with the default list,
     * /sub-packages/channel/global-search/index?x=1 starts with the first entry and returns true,
     * while /sub-packages/channel/other matches neither entry and returns false.
     */
    public static boolean isTextInlinePage(int appId, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        List<String> enableTextInlinePagePaths = getInstance().getPageConfig(appId).enableTextInlinePagePaths;
        if (enableTextInlinePagePaths == null) {
            return false;
        }
        // allPath is tested as a whole entry before the prefix loop, so it short-circuits the
        // loop.
        if (enableTextInlinePagePaths.contains("allPath")) {
            return true;
        }
        for (String page : enableTextInlinePagePaths) {
            if (path.startsWith(page)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Goes through matchesPathList, so unlike isTextInlinePage it accepts allPath, a bare app key
     * or an exact page URL, and never a prefix.
     */
    public static boolean isTextInlinePageV2(int appId, String appKey, String path) {
        List<String> enableTextInlinePagePathsV2 = getInstance().getPageConfig(appId).enableTextInlinePagePathsV2;
        return matchesPathList(appKey, path, enableTextInlinePagePathsV2);
    }

    /**
     * An empty appKey or path returns false before allPath is checked, which differs from
     * matchesPathList. After that, allPath or an exact page URL matches, but a bare app key does
     * not.
     */
    public static boolean isBaselineFixForPage(int appId, String appKey, String path) {
        List<String> enableBaselineFixForPagePaths = getInstance().getPageConfig(appId).enableBaselineFixForPagePaths;
        if (enableBaselineFixForPagePaths == null || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(path)) {
            return false;
        }
        if (enableBaselineFixForPagePaths.contains("allPath")) {
            return true;
        }
        return enableBaselineFixForPagePaths.contains(buildAppUrl(appKey, path));
    }

    /**
     * Exact page URL only: neither allPath nor a bare app key is honoured, and an empty appKey or
     * path returns false before the list is read.
     */
    public static boolean isRListScrollEventPage(int appId, String appKey, String path) {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(path)) {
            return false;
        }
        List<String> enableRListScrollEventList = getInstance().getPageConfig(appId).enableRListScrollEventList;
        if (enableRListScrollEventList == null) {
            return false;
        }
        return enableRListScrollEventList.contains(buildAppUrl(appKey, path));
    }

    public static boolean getAllowWidgetCommandNoCache(int appId) {
        return getInstance().getPageConfig(appId).allowWidgetCommandNoCache;
    }

    public static boolean getEnableReloadFix(int appId) {
        return getInstance().getPageConfig(appId).enableReloadFix;
    }

    public static boolean getEnableMaxMinStickyOffset(int appId) {
        return getInstance().getPageConfig(appId).enableMaxMinStickyOffset;
    }

    public static boolean getEnableStopRenderWhenStop(int appId) {
        return getInstance().getPageConfig(appId).enableStopRenderWhenStop;
    }

    public static boolean getEnableRListPreRenderNative(int appId) {
        return getInstance().getPageConfig(appId).enableRListPreRenderNative;
    }

    public static boolean getEnableRListWidthFixBugFix(int appId) {
        return getInstance().getPageConfig(appId).enableRListWidthFixBugFix;
    }

    public static boolean getEnableTagNotSameBugFix(int appId) {
        return getInstance().getPageConfig(appId).enableTagNotSameBugFix;
    }

    /**
     * A null set, or an empty appKey or path, returns false. Otherwise only an exact page URL from
     * buildAppUrl matches.
     */
    public static boolean isRListPreRenderWhitePage(int appId, String appKey, String path) {
        Set<String> rListPreRenderWhiteList = getInstance().getPageConfig(appId).rListPreRenderWhiteList;
        if (rListPreRenderWhiteList == null || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(path)) {
            return false;
        }
        return rListPreRenderWhiteList.contains(buildAppUrl(appKey, path));
    }

    public static boolean getCascadeUseByteArrayCharset(int appId) {
        return getInstance().getPageConfig(appId).cascadeUseByteArrayCharset;
    }

    public static boolean getEnableSwiperCurrentFix(int appId) {
        return getInstance().getPageConfig(appId).enableSwiperCurrentFix;
    }

    public static boolean getEnableSwiperTimeAfterInteraction(int appId) {
        return getInstance().getPageConfig(appId).enableSwiperTimeAfterInteraction;
    }

    public static boolean getEnableRListUpdateReport(int appId) {
        return getInstance().getPageConfig(appId).enableRListUpdateReport;
    }

    /**
     * Same exact-URL rule, with the null and empty-argument checks done together.
     */
    public static boolean isSmoothScrollReportPage(int appId, String appKey, String path) {
        List<String> enableSmoothScrollReportList = getInstance().getPageConfig(appId).enableSmoothScrollReportList;
        if (enableSmoothScrollReportList == null || TextUtils.isEmpty(appKey) || TextUtils.isEmpty(path)) {
            return false;
        }
        return enableSmoothScrollReportList.contains(buildAppUrl(appKey, path));
    }

    public static boolean getEnableCSSReport(int appId) {
        return getInstance().getPageConfig(appId).enableCSSReport;
    }

    public static boolean getEnableTextSelectableFix(int appId) {
        return getInstance().getPageConfig(appId).enableTextSelectableFix;
    }

    /**
     * Same exact-URL rule as isRListScrollEventPage.
     */
    public static boolean isPositionModifyPage(int appId, String appKey, String path) {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(path)) {
            return false;
        }
        List<String> enablePositionModify = getInstance().getPageConfig(appId).enablePositionModify;
        if (enablePositionModify == null) {
            return false;
        }
        return enablePositionModify.contains(buildAppUrl(appKey, path));
    }

    public static boolean getEnableTextClipFix(int appId) {
        return getInstance().getPageConfig(appId).enableTextClipFix;
    }

    public static boolean getEnableRListPropDynamicModify(int appId) {
        return getInstance().getPageConfig(appId).enableRListPropDynamicModify;
    }

    /**
     * Same exact-URL rule as isRListScrollEventPage.
     */
    public static boolean isNetPlaceHolderPage(int appId, String appKey, String path) {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(path)) {
            return false;
        }
        List<String> enableNetPlaceHolderList = getInstance().getPageConfig(appId).enableNetPlaceHolderList;
        if (enableNetPlaceHolderList == null) {
            return false;
        }
        return enableNetPlaceHolderList.contains(buildAppUrl(appKey, path));
    }

    public static boolean getEnableViewHover(int appId) {
        return getInstance().getPageConfig(appId).enableViewHover;
    }

    /**
     * Same exact-URL rule as isRListScrollEventPage.
     */
    public static boolean isRListOOMFixPage(int appId, String appKey, String path) {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(path)) {
            return false;
        }
        List<String> enableRListOOMFixList = getInstance().getPageConfig(appId).enableRListOOMFixList;
        if (enableRListOOMFixList == null) {
            return false;
        }
        return enableRListOOMFixList.contains(buildAppUrl(appKey, path));
    }

    public static boolean getEnableSwiperIndicator(int appId) {
        return getInstance().getPageConfig(appId).enableSwiperIndicator;
    }

    /**
     * Checks the bare app key first and then the page URL, but not allPath. Both tests sit behind
     * the empty-argument guard, so even an app-key entry needs a non-empty path to match.
     */
    public static boolean isNestedStopFixPage(int appId, String appKey, String path) {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(path)) {
            return false;
        }
        List<String> enableNestedStopFixList = getInstance().getPageConfig(appId).enableNestedStopFixList;
        if (enableNestedStopFixList == null) {
            return false;
        }
        if (enableNestedStopFixList.contains(appKey)) {
            return true;
        }
        return enableNestedStopFixList.contains(buildAppUrl(appKey, path));
    }

    public static boolean getEnableNestedFilterRefresh(int appId) {
        return getInstance().getPageConfig(appId).enableNestedFilterRefresh;
    }

    public static boolean getEnableTextAreaAutoHeight(int appId) {
        return getInstance().getPageConfig(appId).enableTextAreaAutoHeight;
    }

    public static boolean getEnableImageLazyLoad(int appId) {
        return getInstance().getPageConfig(appId).enableImageLazyLoad;
    }

    public static boolean getEnableFPSRecorder(int appId) {
        return getInstance().getPageConfig(appId).enableFPSRecorder;
    }

    public static boolean getEnableStickyResetFix(int appId) {
        return getInstance().getPageConfig(appId).enableStickyResetFix;
    }

    /**
     * Same exact-URL rule as isRListScrollEventPage.
     */
    public static boolean isSwiperBackViewPage(int appId, String appKey, String path) {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(path)) {
            return false;
        }
        List<String> enableSwiperBackViewList = getInstance().getPageConfig(appId).enableSwiperBackViewList;
        if (enableSwiperBackViewList == null) {
            return false;
        }
        return enableSwiperBackViewList.contains(buildAppUrl(appKey, path));
    }

    public static boolean getEnableImageLoadSize(int appId) {
        return getInstance().getPageConfig(appId).enableImageLoadSize;
    }

    public static boolean getEnableSwiperObserverFix(int appId) {
        return getInstance().getPageConfig(appId).enableSwiperObserverFix;
    }

    public static boolean getEnableSwiperSetCurrentMeasureLayout(int appId) {
        return getInstance().getPageConfig(appId).enableSwiperSetCurrentMeasureLayout;
    }

    public static boolean getEnableWxsBubbleFix(int appId) {
        return getInstance().getPageConfig(appId).enableWxsBubbleFix;
    }

    public static boolean getEnableRListDecorationFix(int appId) {
        return getInstance().getPageConfig(appId).enableRListDecorationFix;
    }

    public static boolean getEnableRListMultipleClassnameFix(int appId) {
        return getInstance().getPageConfig(appId).enableRListMultipleClassnameFix;
    }

    /**
     * Shared rule for most per-page lists, applied in this order. A null list gives false. An
     * allPath entry gives true even when appKey or path is empty. Otherwise an empty appKey or
     * path gives false. An entry equal to appKey covers every page of that app. Last, an entry
     * equal to buildAppUrl(appKey, path) covers one page. Entries are compared with equals, never
     * as prefixes. Example: list [K] with appKey K gives true for any non-empty path; an empty
     * list gives false everywhere.
     */
    private static boolean matchesPathList(String appKey, String path, List<String> pathList) {
        if (pathList == null) {
            return false;
        }
        if (pathList.contains("allPath")) {
            return true;
        }
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(path)) {
            return false;
        }
        // A bare app key entry is tried before the URL is built, so app-wide entries need no
        // buildAppUrl call.
        if (pathList.contains(appKey)) {
            return true;
        }
        return pathList.contains(buildAppUrl(appKey, path));
    }

    /**
     * Same exact-URL rule as isRListScrollEventPage.
     */
    public static boolean isPagePathInList(int appId, String appKey, String path) {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(path)) {
            return false;
        }
        List<String> list = getInstance().getPageConfig(appId).enablePagePathList;
        if (list == null) {
            return false;
        }
        return list.contains(buildAppUrl(appKey, path));
    }

    public static boolean getEnableBlurFix(int appId) {
        return getInstance().getPageConfig(appId).enableBlurFix;
    }

    public static boolean getEnableTextMeasureWidthFix(int appId) {
        return getInstance().getPageConfig(appId).enableTextMeasureWidthFix;
    }

    public static boolean getEnableTextUseStandardStyle(int appId) {
        return getInstance().getPageConfig(appId).enableTextUseStandardStyle;
    }

    /**
     * Empty by default, so no page reports disabled until a config lists it. The same is true of
     * isImageLoadWidthPixelDisabled below.
     */
    public static boolean isAutoHeightMinMaxDisabled(int appId, String appKey, String path) {
        return matchesPathList(appKey, path, getInstance().getPageConfig(appId).disableAutoHeightMinMaxHeightList);
    }

    public static boolean isImageLoadWidthPixelDisabled(int appId, String appKey, String path) {
        return matchesPathList(appKey, path, getInstance().getPageConfig(appId).disableImageLoadWidthPixel);
    }

    public static boolean isTextTopClipFixPage(int appId, String appKey, String path) {
        return matchesPathList(appKey, path, getInstance().getPageConfig(appId).enableTextTopClipFixList);
    }

    /**
     * Works per app rather than per page. allPath turns it on for every app key, even an empty
     * one; otherwise only an exact app-key entry matches, and no page URL is built.
     */
    public static boolean isCustomDisabled(int appId, String appKey) {
        List<String> disableCustomList = getInstance().getPageConfig(appId).disableCustomList;
        if (disableCustomList == null) {
            return false;
        }
        if (disableCustomList.contains("allPath")) {
            return true;
        }
        if (TextUtils.isEmpty(appKey)) {
            return false;
        }
        return disableCustomList.contains(appKey);
    }

    public static boolean getEnablePropsDiff(int appId) {
        return getInstance().getPageConfig(appId).enablePropsDiff;
    }

    /**
     * Empty by default, as is the list read by isStickyPositionErrorDisabled below.
     */
    public static boolean isScrollViewClipChildrenDisabled(int appId, String appKey, String path) {
        return matchesPathList(appKey, path, getInstance().getPageConfig(appId).disableScrollViewClipChildrenFix);
    }

    public static boolean getEnableMargins(int appId) {
        return getInstance().getPageConfig(appId).enableMargins;
    }

    public static boolean getEnableStickyHeaderFix(int appId) {
        return getInstance().getPageConfig(appId).enableStickyHeaderFix;
    }

    public static boolean isStickyPositionErrorDisabled(int appId, String appKey, String path) {
        return matchesPathList(appKey, path, getInstance().getPageConfig(appId).disableStickyPositionErrorFix);
    }

    /**
     * Exact page URLs only, with no allPath or app-key shortcut; with the null default it is
     * always false.
     */
    public static boolean isCssAnimatePage(int appId, String appKey, String path) {
        if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(path)) {
            return false;
        }
        List<String> enableCssAnimateList = getInstance().getPageConfig(appId).enableCssAnimateList;
        if (enableCssAnimateList == null) {
            return false;
        }
        return enableCssAnimateList.contains(buildAppUrl(appKey, path));
    }

    /**
     * Empty by default, so false for every page.
     */
    public static boolean isBoxShadowPage(int appId, String appKey, String path) {
        return matchesPathList(appKey, path, getInstance().getPageConfig(appId).enableBoxShadowList);
    }

    /**
     * The default names one page URL, so only that page is on unless a config changes it.
     */
    public static boolean isOptimizeApplyViewUpdatePage(int appId, String appKey, String path) {
        return matchesPathList(appKey, path, getInstance().getPageConfig(appId).enableOptimizeApplyViewUpdateForPages);
    }

    public static boolean isScrollIntoViewAnimationDisabled(int appId, String appKey, String path) {
        return matchesPathList(appKey, path, getInstance().getPageConfig(appId).disableScrollIntoViewAnimationFix);
    }

    public static boolean isTextShadowDisabled(int appId, String appKey, String path) {
        return matchesPathList(appKey, path, getInstance().getPageConfig(appId).disableTextShadowList);
    }

    /**
     * The default holds one page URL, so that page alone reports disabled out of the box.
     */
    public static boolean isTextLineHeightDisabled(int appId, String appKey, String path) {
        return matchesPathList(appKey, path, getInstance().getPageConfig(appId).disableTextLineHeightList);
    }

    /**
     * The default names one page URL, so that page alone reports disabled unless a config changes
     * it.
     */
    public static boolean isSwiperWhiteScreenFixDisabled(int appId, String appKey, String path) {
        return matchesPathList(appKey, path, getInstance().getPageConfig(appId).disableSwiperWhiteScreenFixList);
    }

    /**
     * This check and the following disabled-checks up to isCustomScreenUpdateFixDisabled start
     * from empty lists and return false everywhere by default.
     */
    public static boolean isWxsExtensionDisabled(int appId, String appKey, String path) {
        return matchesPathList(appKey, path, getInstance().getPageConfig(appId).disableWxsExtensionList);
    }

    public static boolean isCustomUpdateOptimizeDisabled(int appId, String appKey, String path) {
        return matchesPathList(appKey, path, getInstance().getPageConfig(appId).disableCustomUpdateOptimize);
    }

    public static boolean isCustomScrollIntoViewDisabled(int appId, String appKey, String path) {
        return matchesPathList(appKey, path, getInstance().getPageConfig(appId).disableCustomScrollIntoView);
    }

    public static boolean isCustomScrollLeftFixDisabled(int appId, String appKey, String path) {
        return matchesPathList(appKey, path, getInstance().getPageConfig(appId).disableCustomScrollLeftFix);
    }

    public static boolean isCustomMultiThreadFixDisabled(int appId, String appKey, String path) {
        return matchesPathList(appKey, path, getInstance().getPageConfig(appId).disableCustomMultiThreadFix);
    }

    public static boolean isCustomScreenUpdateFixDisabled(int appId, String appKey, String path) {
        return matchesPathList(appKey, path, getInstance().getPageConfig(appId).disableCustomScreenUpdateFix);
    }

    /**
     * Empty by default, so off for every page.
     */
    public static boolean isCustomRefreshNested(int appId, String appKey, String path) {
        return matchesPathList(appKey, path, getInstance().getPageConfig(appId).enableCustomRefreshNested);
    }

    public static boolean getEnableCustomYogaFix(int appId) {
        return getInstance().getPageConfig(appId).enableCustomYogaFix;
    }

    /**
     * Empty by default, so no page reports disabled.
     */
    public static boolean isSwiperSnapToEdgeDisabled(int appId, String appKey, String path) {
        return matchesPathList(appKey, path, getInstance().getPageConfig(appId).disableSwiperSnapToEdgeList);
    }

    /**
     * allPath by default, so true for every page, even with an empty appKey or path.
     */
    public static boolean isWxsUseFuncPath(int appId, String appKey, String path) {
        return matchesPathList(appKey, path, getInstance().getPageConfig(appId).enableWxsUseFuncPathList);
    }

    public static boolean getEnableCustomMultiNestedFix(int appId) {
        return getInstance().getPageConfig(appId).enableCustomMultiNestedFix;
    }

    public static boolean getEnableCustomStickyObserverFix(int appId) {
        return getInstance().getPageConfig(appId).enableCustomStickyObserverFix;
    }

    /**
     * The default names one page URL, so only that page is on.
     */
    public static boolean isHorizontalOverScrollFix(int appId, String appKey, String path) {
        return matchesPathList(appKey, path, getInstance().getPageConfig(appId).enableHorizontalOverScrollFixList);
    }

    public static boolean getEnableJSAndShadowFps(int appId) {
        return getInstance().getPageConfig(appId).enableJSAndShadowFps;
    }

    /**
     * This check and the following disabled-checks through isControllerNPEFixDisabled start from
     * empty lists and return false everywhere by default.
     */
    public static boolean isCustomScrollEventDuplicatedDisabled(int appId, String appKey, String path) {
        return matchesPathList(appKey, path, getInstance().getPageConfig(appId).disableCustomScrollEventDuplicated);
    }

    public static boolean isScreenRotateFixDisabled(int appId, String appKey, String path) {
        return matchesPathList(appKey, path, getInstance().getPageConfig(appId).disableScreenRotateFix);
    }

    public static boolean isRichTextInvalidTextDisabled(int appId, String appKey, String path) {
        return matchesPathList(appKey, path, getInstance().getPageConfig(appId).disableRichTextHandleInvalidTextList);
    }

    /**
     * allPath by default, so true for every page.
     */
    public static boolean isCustomRichTextReuseFix(int appId, String appKey, String path) {
        return matchesPathList(appKey, path, getInstance().getPageConfig(appId).enableCustomRichTextReuseFixList);
    }

    public static boolean isCustomPaddingFixDisabled(int appId, String appKey, String path) {
        return matchesPathList(appKey, path, getInstance().getPageConfig(appId).disableCustomPaddingFix);
    }

    public static boolean isCustomFlushFixDisabled(int appId, String appKey, String path) {
        return matchesPathList(appKey, path, getInstance().getPageConfig(appId).disableCustomFlushFix);
    }

    public static boolean isCustomSelectComponentFixDisabled(int appId, String appKey, String path) {
        return matchesPathList(appKey, path, getInstance().getPageConfig(appId).disableCustomSelectComponentFix);
    }

    public static boolean isControllerNPEFixDisabled(int appId, String appKey, String path) {
        return matchesPathList(appKey, path, getInstance().getPageConfig(appId).disableControllerNPEFix);
    }

    /**
     * The default names one page URL, so only that page is on.
     */
    public static boolean isRecyclerReverseSlideFix(int appId, String appKey, String path) {
        return matchesPathList(appKey, path, getInstance().getPageConfig(appId).enableRecyclerReverseSlideFix);
    }

    /**
     * The default names one page URL, so only that page of that app is on.
     */
    public static boolean isCustomListPreRender(int appId, String appKey, String path) {
        return matchesPathList(appKey, path, getInstance().getPageConfig(appId).enableCustomListPreRender);
    }

    /**
     * allPath by default, as are the next two checks, so all three return true for every page
     * until a config narrows them.
     */
    public static boolean isLimitedRefreshScroll(int appId, String appKey, String path) {
        return matchesPathList(appKey, path, getInstance().getPageConfig(appId).enableLimitedRefreshScroll);
    }

    public static boolean isSnapShotRootView(int appId, String appKey, String path) {
        return matchesPathList(appKey, path, getInstance().getPageConfig(appId).enableSnapShotRootView);
    }

    public static boolean isFixWhiteScreenBeforeTransitionEnds(int appId, String appKey, String path) {
        return matchesPathList(appKey, path, getInstance().getPageConfig(appId).enableFixWhiteScreenBeforeTransitionEnds);
    }

    /**
     * Empty by default, so no page reports disabled; the same holds for the last check.
     */
    public static boolean isItemTypeNPEFixDisabled(int appId, String appKey, String path) {
        return matchesPathList(appKey, path, getInstance().getPageConfig(appId).disableItemTypeNPEFix);
    }

    public static boolean isCustomItemWidthFixDisabled(int appId, String appKey, String path) {
        return matchesPathList(appKey, path, getInstance().getPageConfig(appId).disableCustomItemWidthFix);
    }
}
