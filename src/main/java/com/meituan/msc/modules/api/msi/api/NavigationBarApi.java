/*
 * Handles setNavigationBarTitle and setNavigationBarColor on the UI thread. Each method checks its
 * params first, then gets the target bar through findBar, applies the change to that page's
 * NavigationBarController and answers with an empty success. findBar either returns a bar or has
 * already answered the call with an error, so both methods simply return on null and never send a
 * second answer.
 */
package com.meituan.msc.modules.api.msi.api;

import com.meituan.msc.common.utils.ColorUtils;
import com.meituan.msc.modules.api.msi.MSCApi;
import com.meituan.msc.modules.container.ContainerListener;
import com.meituan.msc.modules.page.MSCPage;
import com.meituan.msc.modules.page.NavigationBarController;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.ApiResultSender;
import com.meituan.msi.bean.ApiContext;

/**
 * The navigation bar of a page: its title and colours, set through the page's
 * {@link NavigationBarController}. The page is the one whose id the call carries, else the page
 * on top.
 */
@MsiApiEnv(name = "msc")
public class NavigationBarApi extends MSCApi {

    /**
     * A null param is answered with a param error before any page lookup; the title itself is
     * handed to the bar as given.
     */
    @MsiApiMethod(name = "setNavigationBarTitle", request = NavigationBarTitleParam.class, onUiThread = true)
    public void setNavigationBarTitle(NavigationBarTitleParam param, ApiContext apiContext) {
        if (param == null) {
            apiContext.onError("title is required", ApiResultSender.paramError(800000600));
            return;
        }
        NavigationBarController bar = findBar(apiContext);
        if (bar == null) {
            return;
        }
        bar.setTitle(param.title);
        respondNull(apiContext);
    }

    @MsiApiMethod(name = "setNavigationBarColor", request = NavigationBarColorParam.class, onUiThread = true)
    public void setNavigationBarColor(NavigationBarColorParam param, ApiContext apiContext) {
        if (param == null) {
            apiContext.onError("frontColor and backgroundColor are required", ApiResultSender.paramError(800000600));
            return;
        }
        // Both colours are parsed before the page is looked up, so a bad colour fails the call
        // without touching the bar; frontColor is parsed first, so when both are bad only
        // frontColor is named in the error.
        int frontColor;
        int backgroundColor;
        try {
            frontColor = ColorUtils.parseColor(param.frontColor);
        } catch (IllegalArgumentException e) {
            apiContext.onError("illegal argument name: frontColor", ApiResultSender.paramError(800000605));
            return;
        }
        try {
            backgroundColor = ColorUtils.parseColor(param.backgroundColor);
        } catch (IllegalArgumentException e) {
            apiContext.onError("illegal argument name: backgroundColor", ApiResultSender.paramError(800000605));
            return;
        }
        NavigationBarController bar = findBar(apiContext);
        if (bar == null) {
            return;
        }
        // Both colours are applied together, and only once both have parsed.
        bar.setColors(frontColor, backgroundColor);
        respondNull(apiContext);
    }

    /**
     * The bar of the page the call concerns; answers the call with an error when there is none.
     */
    private NavigationBarController findBar(ApiContext apiContext) {
        // A page id of -1 means the call names no page, so the top page of the engine's container
        // listener is used instead; a missing listener counts as no page.
        int pageId = getPageId(apiContext);
        MSCPage page;
        if (pageId == -1) {
            ContainerListener containerListener = getEngine().getContainerListener();
            page = containerListener != null ? containerListener.getTopPage() : null;
        } else {
            page = getPageById(pageId);
        }
        // A destroyed page is treated like a missing one, so a stale page id never reaches a bar
        // whose page is gone.
        if (page == null || page.isDestroyed()) {
            failPageNotFound(apiContext, pageId, 800000500);
            return null;
        }
        NavigationBarController bar = page.getNavigationBar();
        // The error is sent here but null is still returned, as on the page-not-found path, so
        // callers only need one null check and send nothing more.
        if (bar == null) {
            apiContext.onError("page " + page.getPageId() + " has no navigation bar", ApiResultSender.internalError(800000500));
        }
        return bar;
    }

    @MsiSupport
    public static class NavigationBarTitleParam {
        @MsiParamChecker(required = true)
        public String title;
    }

    @MsiSupport
    public static class NavigationBarColorParam {
        @MsiParamChecker(required = true)
        public String frontColor;
        @MsiParamChecker(required = true)
        public String backgroundColor;
        /**
         * How the colours change (duration, timingFunc); they change at once here.
         */
        public Animation animation;
    }

    @MsiSupport
    public static class Animation {
        public int duration;
        public String timingFunc;
    }
}
