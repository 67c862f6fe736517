/*
 * Grows a line-like target from one of its ends by animating an emerge progress value. The
 * constructor compares the animation's target point with the first and last points of the target
 * and picks a direction of 1 or -1. It then animates from 0 to that direction, and each frame
 * sends the value to setEmergeProgress. The timing and listener setup match BaseAnimator, but this
 * class extends ValueAnimator directly because it drives an EmergeTarget rather than an
 * AnimatedOverlay.
 */
package com.sankuai.meituan.mapsdk.api.model.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.sankuai.meituan.mapsdk.core.interfaces.EmergeTarget;

class EmergeAnimator extends ValueAnimator {

    EmergeTarget target;
    EmergeAnimation animation;
    /**
     * Stays 0 when the target point matches neither end, or when the points or the target point
     * are missing; no progress is sent in that case.
     */
    float direction = 0;

    EmergeAnimator(EmergeTarget etarget, EmergeAnimation animation) {
        this.target = etarget;
        this.animation = animation;
        setDuration(animation.getDuration());
        setRepeatCount(animation.getRepeatCount());
        setInterpolator(animation.getInterpolator());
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
                // Skips updates when no end matched, so an unmatched target point leaves the
                // target's progress unchanged.
                if (direction != 0 && target != null) {
                    Float value = (Float) anima.getAnimatedValue();
                    target.setEmergeProgress(value);
                }
            }
        });
        // 目标点为首点时正向展开，为末点时反向展开
        if (target.getPoints() != null && !target.getPoints().isEmpty() && animation.getTarget() != null) {
            // The first point is checked first, so when the first and last points are equal the
            // direction is 1.
            if (target.getPoints().get(0).equals(animation.getTarget())) {
                direction = 1;
            } else if (target.getPoints().get(target.getPoints().size() - 1).equals(animation.getTarget())) {
                direction = -1;
            }
        }
        // The range follows the sign of direction: for -1 the value goes 0, -0.5, -1, and for 0 it
        // stays at 0 throughout.
        setObjectValues(0.0f, direction);
    }

    /**
     * Like BaseAnimator, this does nothing when not running and removes the update listener, so a
     * restarted instance no longer updates the target.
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
