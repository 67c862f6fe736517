/*
 * Common base for single-value overlay animators. The constructor copies duration, repeat count,
 * interpolator and repeat mode from the Animation, then registers listeners that forward lifecycle
 * events to the Animation's listener. On each frame the update listener first calls the subclass's
 * applyValue to push the animated value onto the target, and only then reports the update, so the
 * listener sees the overlay already changed. Subclasses set the value range with setObjectValues
 * after calling super.
 */
package com.sankuai.meituan.mapsdk.api.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.sankuai.meituan.mapsdk.core.interfaces.Overlay2;
import com.sankuai.meituan.mapsdk.maps.model.animation.Animation;

// 覆盖物动画基类：同步动画参数，并把回调转发给Animation的监听
abstract class BaseAnimator extends ValueAnimator {
    Overlay2 target;
    Animation animation;

    BaseAnimator(Overlay2 target, final Animation animation) {
        this.target = target;
        this.animation = animation;

        setDuration(animation.getDuration());
        setRepeatCount(animation.getRepeatCount());
        setInterpolator(animation.getInterpolator());
        // Every repeat mode other than RESTART becomes REVERSE.
        setRepeatMode(animation.getRepeatMode() == Animation.RepeatMode.RESTART ?
                ValueAnimator.RESTART : ValueAnimator.REVERSE);

        addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                if (animation.getAnimationListener() != null) {
                    animation.getAnimationListener().onAnimationStart();
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                if (animation.getAnimationListener() != null) {
                    animation.getAnimationListener().onAnimationEnd();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                if (animation.getAnimationListener() != null) {
                    animation.getAnimationListener().onAnimationCancel(animator);
                }
            }
        });

        addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                applyValue(valueAnimator);
                if (animation.getAnimationListener() != null) {
                    animation.getAnimationListener().onAnimationUpdate(valueAnimator);
                }
            }
        });
    }

    abstract void applyValue(ValueAnimator valueAnimator);

    @Override
    public void start() {
        super.start();
    }

    @Override
    public void cancel() {
        // Only a running animator is cancelled, and Android then reports cancel followed by end to
        // the listener. Because the update listeners are removed afterwards, a later start would
        // no longer change the target.
        if (isRunning()) {
            super.cancel();
            super.removeAllUpdateListeners();
        }
    }
}
