/*
 * Animates a polyline drawing itself out from one end. The constructor copies timing from the
 * EmergeAnimation and registers listeners that forward lifecycle events. It then compares the
 * animation's target point with the polyline's first and last points to choose a direction, which
 * becomes the end of the animated range. On each frame the current ratio goes to the polyline's
 * emerge progress, unless no direction was found, and then the update is reported.
 */
package com.sankuai.meituan.mapsdk.api.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.sankuai.meituan.mapsdk.core.overlay.AnimatedPolyline;
import com.sankuai.meituan.mapsdk.maps.interfaces.Polyline2;
import com.sankuai.meituan.mapsdk.maps.model.animation.Animation;
import com.sankuai.meituan.mapsdk.maps.model.animation.EmergeAnimation;

/**
 * 线展开动画 <br>
 * 展开方向由EmergeAnimation的目标点决定：目标点为线的第一个点时正向展开，<br>
 * 为最后一个点时反向展开，否则不展开。<br>
 */
class EmergeAnimator extends ValueAnimator {
    /**
     * Set to 1 when the target equals the first point, -1 when it equals the last point, and 0
     * otherwise. It is also the animation's end value.
     */
    float direction = 0.0f;
    Polyline2 polyline;
    EmergeAnimation emergeAnimation;

    EmergeAnimator(Polyline2 polyline, final EmergeAnimation emergeAnimation) {
        this.polyline = polyline;
        this.emergeAnimation = emergeAnimation;

        setDuration(emergeAnimation.getDuration());
        setRepeatCount(emergeAnimation.getRepeatCount());
        setInterpolator(emergeAnimation.getInterpolator());
        setRepeatMode(emergeAnimation.getRepeatMode() == Animation.RepeatMode.RESTART ?
                ValueAnimator.RESTART : ValueAnimator.REVERSE);

        addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (emergeAnimation.getAnimationListener() != null) {
                    emergeAnimation.getAnimationListener().onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (emergeAnimation.getAnimationListener() != null) {
                    emergeAnimation.getAnimationListener().onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                if (emergeAnimation.getAnimationListener() != null) {
                    emergeAnimation.getAnimationListener().onAnimationCancel(animator);
                }
            }
        });

        addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // With direction 0 the polyline is never changed, but updates still reach the
                // listener. The polyline must be an AnimatedPolyline for the cast below to
                // succeed.
                if (direction != 0 && polyline != null) {
                    float completeRatio = (Float) valueAnimator.getAnimatedValue();
                    ((AnimatedPolyline) polyline).setEmergeProgress(completeRatio, false);
                }
                if (emergeAnimation.getAnimationListener() != null) {
                    emergeAnimation.getAnimationListener().onAnimationUpdate(valueAnimator);
                }
            }
        });

        if (polyline.getPoints() != null && !polyline.getPoints().isEmpty() &&
                emergeAnimation.getTarget() != null) {
            // The first point is tested first, so a line whose first and last points are equal
            // gets direction 1.
            if (polyline.getPoints().get(0).equals(emergeAnimation.getTarget())) {
                direction = 1;
            } else if (polyline.getPoints().get(polyline.getPoints().size() - 1)
                    .equals(emergeAnimation.getTarget())) {
                direction = -1;
            }
        }

        // The range is 0 to 1 going forward and 0 to -1 in reverse, so a reverse run passes
        // negative ratios, such as -0.5 halfway through.
        setObjectValues(0f, direction);
    }

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void cancel() {
        // Only a running animator is cancelled, and its update listeners are then removed, so a
        // restart would not change the polyline.
        if (isRunning()) {
            super.cancel();
            super.removeAllUpdateListeners();
        }
    }
}
