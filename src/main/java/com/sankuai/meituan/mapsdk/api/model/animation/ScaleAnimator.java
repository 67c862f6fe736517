/*
 * Scales an overlay by moving one float from the animation's start value to its end value, passing
 * each frame's value to the overlay's setScale.
 */
package com.sankuai.meituan.mapsdk.api.model.animation;

import android.animation.ValueAnimator;

import com.sankuai.meituan.mapsdk.core.interfaces.AnimatedOverlay;

class ScaleAnimator extends BaseAnimator {

    ScaleAnimator(AnimatedOverlay overlay, Animation animation) {
        super(overlay, animation);
        ScaleAnimation ani = (ScaleAnimation) animation;
        float from = ani.getStartValue();
        float to = ani.getEndValue();
        setObjectValues(from, to);
    }

    @Override
    void applyAnimatedValue(ValueAnimator anima) {
        // The cast holds because the range was set with two Float values.
        target.setScale((Float) anima.getAnimatedValue());
    }

}
