/*
 * Base for the overlay animators, which are ValueAnimators configured from an Animation. The
 * constructor copies duration, repeat count, interpolator and repeat mode, forwards start and end
 * to the Animation's listener, and calls applyAnimatedValue on every frame. Subclasses only set
 * the value range and push the current value to the overlay.
 */
package com.sankuai.meituan.mapsdk.api.model.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.sankuai.meituan.mapsdk.core.interfaces.AnimatedOverlay;

abstract class BaseAnimator extends ValueAnimator {

    AnimatedOverlay target;
    Animation animation;

    /**
     * Called on every frame with the running animator; subclasses read getAnimatedValue and push
     * it to target.
     */
    abstract void applyAnimatedValue(ValueAnimator anima);

    BaseAnimator(AnimatedOverlay overlay, Animation animation) {
        this.target = overlay;
        this.animation = animation;
        // Settings are copied once, here, so later changes to the Animation don't affect this
        // animator.
        setDuration(animation.getDuration());
        setRepeatCount(animation.getRepeatCount());
        setInterpolator(animation.getInterpolator());
        // Maps the map SDK's repeat mode onto ValueAnimator's RESTART or REVERSE constants.
        setRepeatMode(animation.getRepeatMode() == Animation.RepeatMode.RESTART ? RESTART : REVERSE);
        addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                if (animation.getAnimationListener() != null) {
                    animation.getAnimationListener().onAnimationEnd();
                }
            }

            @Override
            public void onAnimationStart(Animator animator) {
                if (animation.getAnimationListener() != null) {
                    animation.getAnimationListener().onAnimationStart();
                }
            }
        });
        addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator anima) {
                applyAnimatedValue(anima);
            }
        });
    }

    /**
     * Does nothing when the animator is not running. Once it has been cancelled, the update
     * listener is gone, so starting the same instance again runs the timing but no longer changes
     * the overlay.
     */
    @Override
    public void cancel() {
        if (isRunning()) {
            super.cancel();
            super.removeAllUpdateListeners();
        }
    }

    @Override
    public void start() {
        super.start();
    }
}
