/*
 * Runs animateCoverView on a cover view with the view's ViewPropertyAnimator. Each key present in
 * finalStyle sets one target property, and any key that is absent leaves that property where it
 * is. The call is answered with an empty success from the animator's end action.
 */
package com.meituan.msc.modules.api.msi.components.coverview;

import android.support.annotation.Keep;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.google.gson.JsonObject;
import com.meituan.msc.common.utils.DisplayUtil;
import com.meituan.msc.modules.api.msi.components.coverview.params.MSCCoverTextViewParams;
import com.meituan.msi.bean.ApiContext;
import com.meituan.msi.bean.EmptyResponse;

/**
 * animateCoverView: moves a cover view to its final style (opacity, translateX/translateY in dp,
 * scaleX/scaleY, rotate in degrees) over the duration (ms), and answers the call when done.
 */
public class CoverViewAnimateUtil {

    /**
     * The cover view's params with the animation.
     */
    @Keep
    public static class MSCAnimatedParams extends MSCCoverTextViewParams {
        public JsonObject finalStyle;
        public Integer duration;
    }

    public static void animate(MSCAnimatedParams params, final ApiContext apiContext, View view) {
        // A null duration becomes 0, so the view goes straight to its final style instead of
        // animating.
        ViewPropertyAnimator animator = view.animate().setDuration(params.duration != null ? params.duration : 0);
        // A missing finalStyle becomes an empty object, so no property target is set.
        JsonObject style = params.finalStyle != null ? params.finalStyle : new JsonObject();
        if (style.has("opacity")) {
            animator.alpha(style.get("opacity").getAsFloat());
        }
        if (style.has("translateX")) {
            // Only translateX and translateY are converted from dp to px; opacity and the scales
            // go in as plain factors and rotate as degrees.
            animator.translationX(DisplayUtil.dpToPx(style.get("translateX").getAsFloat()));
        }
        if (style.has("translateY")) {
            animator.translationY(DisplayUtil.dpToPx(style.get("translateY").getAsFloat()));
        }
        if (style.has("scaleX")) {
            animator.scaleX(style.get("scaleX").getAsFloat());
        }
        if (style.has("scaleY")) {
            animator.scaleY(style.get("scaleY").getAsFloat());
        }
        if (style.has("rotate")) {
            animator.rotation(style.get("rotate").getAsFloat());
        }
        // The success answer waits for the end of the animation rather than being sent when it
        // starts.
        animator.withEndAction(new Runnable() {
            @Override
            public void run() {
                apiContext.onSuccess(EmptyResponse.INSTANCE);
            }
        }).start();
    }
}
