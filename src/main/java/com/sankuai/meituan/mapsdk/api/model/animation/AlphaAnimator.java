/*
 * Fades an overlay by moving its alpha from the animation's start value to its end value. The base
 * class copies the timing settings, setObjectValues sets the range, and each frame
 * applyAnimatedValue passes the current Float to the overlay's setAlpha.
 */
package com.sankuai.meituan.mapsdk.api.model.animation;

import android.animation.ValueAnimator;

import com.sankuai.meituan.mapsdk.core.interfaces.AnimatedOverlay;

class AlphaAnimator extends BaseAnimator {

    AlphaAnimator(AnimatedOverlay overlay, Animation animation) {
        super(overlay, animation);
        AlphaAnimation ani = (AlphaAnimation) animation;
        float fromAlpha = ani.getFromAlpha();
        float toAlpha = ani.getToAlpha();
        setObjectValues(fromAlpha, toAlpha);
    }

    @Override
    void applyAnimatedValue(ValueAnimator anima) {
        // The cast holds because the constructor sets the range with two Float values.
        target.setAlpha((Float) anima.getAnimatedValue());
    }

}
