package com.meituan.msc.modules.api.msi.api.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;

import com.meituan.msc.common.utils.DisplayUtil;
import com.meituan.msc.modules.api.msi.MSCApi;
import com.meituan.msc.modules.container.ContainerListener;
import com.meituan.msc.modules.page.MSCPage;
import com.meituan.msi.annotations.MsiApiEnv;
import com.meituan.msi.annotations.MsiApiMethod;
import com.meituan.msi.annotations.MsiParamChecker;
import com.meituan.msi.annotations.MsiSupport;
import com.meituan.msi.api.ApiResultSender;
import com.meituan.msi.bean.ApiContext;

/**
 * pageScrollTo: scrolls the content of a page (the page whose id the call carries, else the page
 * on top) to a position given in CSS px, over the duration asked for; the call is answered once
 * the page is there.
 */
@MsiApiEnv(name = "msc")
public class PageScrollApi extends MSCApi {

    @MsiApiMethod(name = "pageScrollTo", request = PageScrollParam.class, onUiThread = true)
    public void pageScrollTo(PageScrollParam param, final ApiContext apiContext) {
        if (param == null || param.scrollTop == null) {
            // A selector names an element of the page's document, which only the page's own
            // script can place.
            String message = param != null && param.selector != null
                    ? "selector is not supported, give scrollTop" : "scrollTop is required";
            apiContext.onError(message, ApiResultSender.paramError(800000600));
            return;
        }
        int pageId = getPageId(apiContext);
        MSCPage page;
        if (pageId == -1) {
            ContainerListener containerListener = getEngine().getContainerListener();
            page = containerListener != null ? containerListener.getTopPage() : null;
        } else {
            page = getPageById(pageId);
        }
        if (page == null || page.isDestroyed()) {
            failPageNotFound(apiContext, pageId, 800000500);
            return;
        }
        final View content = page.getContentView();
        if (content == null) {
            apiContext.onError("page " + page.getPageId() + " is not drawn yet", ApiResultSender.internalError(800000500));
            return;
        }
        int target = Math.max(0, DisplayUtil.dpToPxRounded(param.scrollTop.floatValue()));
        if (param.duration <= 0 || content.getScrollY() == target) {
            content.scrollTo(content.getScrollX(), target);
            respondNull(apiContext);
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(content.getScrollY(), target);
        animator.setDuration(param.duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                content.scrollTo(content.getScrollX(), (Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                respondNull(apiContext);
            }
        });
        animator.start();
    }

    @MsiSupport
    public static class PageScrollParam {
        /**
         * Where the top of the page's content goes, in CSS px.
         */
        @MsiParamChecker(min = 0)
        public Double scrollTop;
        /**
         * Milliseconds the scroll takes; 0 jumps there.
         */
        @MsiParamChecker(min = 0)
        public int duration = 300;
        public String selector;
    }
}
