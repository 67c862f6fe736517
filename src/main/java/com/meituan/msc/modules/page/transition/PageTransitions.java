/*
 * Builds LayoutTransition objects for page push and pop from a PageTransitionConfig, plus a
 * slide-up view animation for half-screen pages. createPushTransition and createPopTransition map
 * the style number to a fade, a vertical slide, no animation or, for pop only, a zoom toward the
 * pivot. Otherwise they fall back to a horizontal slide across the screen width. The slide and
 * fade animators are created without a target; LayoutTransition clones them and targets the child
 * being added or removed.
 */
package com.meituan.msc.modules.page.transition;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;

import com.meituan.msc.common.config.MSCConfig;
import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.engine.MSCHornRollbackConfig;
import com.meituan.msc.modules.page.Page;

/**
 * 根据setting生成页面过场动画参数
 */
public class PageTransitions {

    // 样式：1 淡入淡出，2 纵向滑动，-1 无动画，3 缩放退出，其他为默认横向滑动
    public static LayoutTransition createPopTransition(PageTransitionConfig config, Page thisPage) {
        // A null config or an unlisted style gets the horizontal slide. Style 3 also falls back to
        // it while the shrink-exit rollback switch is on.
        if (config != null) {
            if (config.popStyle == 1) {
                return createFadeTransition();
            } else if (config.popStyle == 2) {
                return createSlideVerticalTransition();
            } else if (config.popStyle == -1) {
                return createNoAnimTransition();
            } else if (config.popStyle == 3 && !MSCHornRollbackConfig.isRollbackPageShrinkExit()) {
                // The zoom animator is built against thisPage itself, using the page's current
                // size.
                return createZoomTransition(config.pivotX, config.pivotY, thisPage);
            }
        }
        return createSlideHorizontalTransition();
    }

    public static LayoutTransition createPushTransition(PageTransitionConfig config) {
        // Push has no zoom case, so style 3 on push gives the horizontal slide.
        if (config != null) {
            if (config.pushStyle == 1) {
                return createFadeTransition();
            } else if (config.pushStyle == 2) {
                return createSlideVerticalTransition();
            } else if (config.pushStyle == -1) {
                return createNoAnimTransition();
            }
        }
        return createSlideHorizontalTransition();
    }

    private static LayoutTransition createFadeTransition() {
        LayoutTransition transition = createDefaultTransition();
        transition.setAnimator(LayoutTransition.APPEARING, createFadeInAnimator());
        transition.setAnimator(LayoutTransition.DISAPPEARING, createFadeOutAnimator());
        return transition;
    }

    /**
     * The vertical slide runs for 280 ms, shorter than the 300 ms used by the fade and horizontal
     * slide. It travels the full display height taken from the application context's metrics.
     */
    private static LayoutTransition createSlideVerticalTransition() {
        LayoutTransition transition = createShortTransition();
        DisplayMetrics metrics = MSCEnvHelper.getContext().getResources().getDisplayMetrics();
        transition.setAnimator(LayoutTransition.APPEARING, createVerticalEnterAnimator(metrics.heightPixels));
        transition.setAnimator(LayoutTransition.DISAPPEARING, createVerticalExitAnimator(metrics.heightPixels));
        return transition;
    }

    private static LayoutTransition createShortTransition() {
        LayoutTransition transition = new LayoutTransition();
        transition.setStartDelay(LayoutTransition.APPEARING, 0);
        transition.setStartDelay(LayoutTransition.DISAPPEARING, 0);
        transition.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0);
        transition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
        transition.setDuration(LayoutTransition.APPEARING, 280);
        transition.setDuration(LayoutTransition.DISAPPEARING, 280);
        transition.setDuration(LayoutTransition.CHANGE_APPEARING, 280);
        transition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 280);
        return transition;
    }

    private static Animator createVerticalEnterAnimator(int height) {
        // Enter goes from one screen height below (translationY = height) up to 0; exit is the
        // reverse.
        return ObjectAnimator.ofFloat(null, "translationY", new float[]{height, 0});
    }

    private static Animator createVerticalExitAnimator(int height) {
        return ObjectAnimator.ofFloat(null, "translationY", new float[]{0, height});
    }

    private static LayoutTransition createSlideHorizontalTransition() {
        LayoutTransition transition = createDefaultTransition();
        DisplayMetrics metrics = MSCEnvHelper.getContext().getResources().getDisplayMetrics();
        transition.setAnimator(LayoutTransition.APPEARING, createHorizontalEnterAnimator(metrics.widthPixels));
        transition.setAnimator(LayoutTransition.DISAPPEARING, createHorizontalExitAnimator(metrics.widthPixels));
        return transition;
    }

    /**
     * Zeroes every start delay so the appearing, disappearing and layout-change animations all
     * begin at once, each lasting 300 ms.
     */
    private static LayoutTransition createDefaultTransition() {
        LayoutTransition transition = new LayoutTransition();
        transition.setStartDelay(LayoutTransition.APPEARING, 0);
        transition.setStartDelay(LayoutTransition.DISAPPEARING, 0);
        transition.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0);
        transition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0);
        transition.setDuration(LayoutTransition.APPEARING, 300);
        transition.setDuration(LayoutTransition.DISAPPEARING, 300);
        transition.setDuration(LayoutTransition.CHANGE_APPEARING, 300);
        transition.setDuration(LayoutTransition.CHANGE_DISAPPEARING, 300);
        return transition;
    }

    private static Animator createHorizontalEnterAnimator(int width) {
        // Enter moves from one screen width to the right back to 0, so the new page slides in from
        // the right; exit slides out to the right.
        return ObjectAnimator.ofFloat(null, "translationX", new float[]{width, 0});
    }

    private static Animator createHorizontalExitAnimator(int width) {
        return ObjectAnimator.ofFloat(null, "translationX", new float[]{0, width});
    }

    private static Animator createFadeInAnimator() {
        return ObjectAnimator.ofFloat(null, "alpha", new float[]{0, 1});
    }

    private static Animator createFadeOutAnimator() {
        return ObjectAnimator.ofFloat(null, "alpha", new float[]{1, 0});
    }

    private static LayoutTransition createNoAnimTransition() {
        // Null animators turn off each kind of layout animation, including CHANGING, so children
        // appear and vanish instantly.
        LayoutTransition layoutTransition = new LayoutTransition();
        layoutTransition.setAnimator(LayoutTransition.APPEARING, null);
        layoutTransition.setAnimator(LayoutTransition.DISAPPEARING, null);
        layoutTransition.setAnimator(LayoutTransition.CHANGING, null);
        layoutTransition.setAnimator(LayoutTransition.CHANGE_APPEARING, null);
        layoutTransition.setAnimator(LayoutTransition.CHANGE_DISAPPEARING, null);
        return layoutTransition;
    }

    private static LayoutTransition createZoomTransition(float px, float py, View view) {
        // Only DISAPPEARING is replaced; the other phases keep the LayoutTransition defaults, and
        // the duration is taken from the fresh transition's default.
        LayoutTransition transition = new LayoutTransition();
        float fromX = view.getWidth() / 2f;
        float fromY = view.getHeight() / 2f;
        PropertyValuesHolder xScale = PropertyValuesHolder.ofFloat(View.SCALE_X, 0);
        PropertyValuesHolder yScale = PropertyValuesHolder.ofFloat(View.SCALE_Y, 0);
        // With the view's default center scale pivot, translating by pivot minus center moves the
        // center onto the pivot while the view shrinks to 0. For a 1080x1920 view and pivot (900,
        // 300), translationX = 900 - 540 = 360 and translationY = 300 - 960 = -660.
        PropertyValuesHolder x = PropertyValuesHolder.ofFloat(View.TRANSLATION_X, px - fromX);
        PropertyValuesHolder y = PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, py - fromY);
        final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, xScale, yScale, x, y);
        animator.setDuration(transition.getDuration(LayoutTransition.DISAPPEARING));
        transition.setAnimator(LayoutTransition.DISAPPEARING, animator);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator ani) {
                // Resets scale and translation on the captured view after the exit, so it is not
                // left shrunk and offset.
                view.setScaleX(1);
                view.setScaleY(1);
                view.setTranslationX(0);
                view.setTranslationY(0);
            }
        });
        return transition;
    }

    /**
     * A half-screen container's page slides up from the bottom into its place.
     */
    public static void applyPageTransition(@NonNull ViewGroup pageViewContainer) {
        playSlideUpAnimation(pageViewContainer);
    }

    public static void playSlideUpAnimation(@NonNull View view) {
        // Y runs from 1f to 0f relative to the view's own height, so the view starts one full
        // height lower and ends in place. Because this is a view Animation, it moves only the
        // drawing, not the layout position.
        TranslateAnimation animation = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(MSCConfig.getSlideUpAnimationDuration());
        view.startAnimation(animation);
    }
}
