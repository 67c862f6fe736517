/*
 * Handles the "setPagePopTransitionStyle" call, which sets the animation a page uses when it is
 * popped. A rollback switch can turn the call into a success that changes nothing. Otherwise it
 * checks the pivot against the screen size and finds the target page by id or as the top page. It
 * rejects missing, destroyed or non-page targets, then writes the style into the page's transition
 * config. Another switch picks which error codes failures report.
 */
package com.meituan.msc.modules.api.msi.api;

import com.meituan.msc.common.utils.DisplayUtils;
import com.meituan.msc.modules.api.msi.MSCApi;
import com.meituan.msc.modules.container.ContainerListener;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.page.MSCPage;
import com.meituan.msc.modules.page.transition.PageTransitionConfig;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.ApiErrorReporter;
import com.meituan.msi.api.ApiResultSender;
import com.meituan.msi.bean.ApiContext;

@MsiApiEnv(name = "msc")
public class TransitionApi extends MSCApi {
    /**
     * Style codes for the transition; defaultStyle reuses popStyle, so it is 1.
     */
    private final int popStyle = 1;
    private final int noneStyle = 2;
    private final int slideRightStyle = 3;
    private final int customStyle = 4;
    private final int defaultStyle = popStyle;

    /**
     * 设置页面离开时的转场动画
     */
    @MsiApiMethod(env = "msc", name = "setPagePopTransitionStyle", request = PageTransitionStyleParam.class, scope = "msc")
    public void setPagePopTransitionStyle(PageTransitionStyleParam param, ApiContext apiContext) {
        // When the rollback switch is on, the call returns here without changing the page and
        // reports success.
        if (MSCHornRollbackConfig.rollbackSetPagePopTransitionStyle()) {
            apiContext.onSuccess((Object)null);
            return;
        }
        // Index 0 holds the screen width and index 1 the height.
        int[] dis = DisplayUtils.getScreenSize(apiContext.getContext(), null);
        int screenWidth = dis[0];
        int screenHeight = dis[1];
        // Only the upper bound is checked here; the parameter checker already holds the pivot at 0
        // or more. For example, on a 1080-wide screen a pivotX of 1200 fails, while 1080 itself
        // passes.
        if (param.pivotX > screenWidth) {
            // When the switch is on, the error carries a numeric code from ApiResultSender;
            // otherwise it uses the two-number ApiErrorReporter form.
            if (MSCHornRollbackConfig.isEnableSetPagePopTransitionStyleErrno()) {
                apiContext.onError("pivotX illegal", ApiResultSender.paramError(800000605));
            } else {
                apiContext.onError("pivotX illegal", new ApiErrorReporter(2, 2));
            }

            MSCLogger.error("TransitionApi",
                "pivotX illegal");
            return;
        }
        if (param.pivotY > screenHeight) {
            if (MSCHornRollbackConfig.isEnableSetPagePopTransitionStyleErrno()) {
                apiContext.onError("pivotY illegal", ApiResultSender.paramError(800000605));
            } else {
                apiContext.onError("pivotY illegal", new ApiErrorReporter(2, 3));
            }
            MSCLogger.error("TransitionApi",
                "pivotY illegal");
            return;
        }
        // A null pageId means no page was given, so the top page is used instead.
        Integer pageId = param.pageId;
        ContainerListener containerListener = getService(ContainerListener.class);
        MSCPage page;
        if (pageId == null) {
            page = containerListener.getTopPage();
        } else {
            page = containerListener.getPageById(pageId);
        }
        // The checks run in order: missing, then destroyed, then not a page. Each one reports,
        // logs and returns before any config is touched.
        if (page == null) {
            if (MSCHornRollbackConfig.isEnableSetPagePopTransitionStyleErrno()) {
                apiContext.onError("page not found", ApiResultSender.internalError(800000500));
            } else {
                apiContext.onError("page not found", new ApiErrorReporter(2, 1));
            }

            MSCLogger.error("TransitionApi",
                "page not found");
            return;
        } else if (page.isDestroyed()) {
            if (MSCHornRollbackConfig.isEnableSetPagePopTransitionStyleErrno()) {
                apiContext.onError("page is destroyed", ApiResultSender.internalError(800000500));
            } else {
                apiContext.onError("page is destroyed", new ApiErrorReporter(1, 1));
            }

            MSCLogger.error("TransitionApi",
                "page is destroyed");
            return;
        } else if (page.isNotPage()) {
            if (MSCHornRollbackConfig.isEnableSetPagePopTransitionStyleErrno()) {
                apiContext.onError("not page", ApiResultSender.paramError(800000600));
            } else {
                apiContext.onError("not page", new ApiErrorReporter(2, 4));
            }

            MSCLogger.error("TransitionApi",
                "not page");
            return;
        }

        // The page's existing config is reused, so fields this call does not set keep their
        // values. A fresh config is built only when the page has none.
        PageTransitionConfig pageTransitionConfig = page.getPageTransition();
        if (pageTransitionConfig == null) {
            MSCLogger.d("TransitionApi",
                "new pageTransitionConfig");
            pageTransitionConfig = new PageTransitionConfig();
        }
        // The style arrives already held to -1 through 3 by the parameter checker.
        pageTransitionConfig.popStyle = param.style;
        pageTransitionConfig.overrideContainerPop = param.overrideContainerPop;
        pageTransitionConfig.pivotX = param.pivotX;
        pageTransitionConfig.pivotY = param.pivotY;
        // Setting the config back is what attaches a newly built config to the page.
        page.setPageTransition(pageTransitionConfig);

        apiContext.onSuccess((Object)null);
    }

    @MsiSupport
    public static class PageTransitionStyleParam {
        /**
         * Required, and limited to the range -1 through 3.
         */
        @MsiParamChecker(max = 3, min = -1, required = true)
        int style;
        boolean overrideContainerPop;
        /**
         * Boxed, so leaving it out gives null and selects the top page.
         */
        Integer pageId;
        /**
         * pivot 的 X轴坐标，不能超过屏幕宽度
         */
        @MsiParamChecker(min = 0)
        float pivotX = 0;
        /**
         * pivot 的 Y轴坐标，不能超过屏幕高度
         */
        @MsiParamChecker(min = 0)
        float pivotY = 0;
    }
}
