/*
 * Rotates an overlay by moving from the start angle to the end angle of a RotateAnimation, reusing
 * the timing and listeners from BaseAnimator.
 */
package com.sankuai.meituan.mapsdk.api.model.animation;

import android.animation.ValueAnimator;

import com.sankuai.meituan.mapsdk.core.interfaces.AnimatedOverlay;

class RotateAnimator extends BaseAnimator {

    RotateAnimator(AnimatedOverlay overlay, Animation animation) {
        super(overlay, animation);
        RotateAnimation ani = (RotateAnimation) animation;
        float from = ani.getFromdegree();
        float to = ani.getTodegree();
        setObjectValues(from, to);
    }

    @Override
    void applyAnimatedValue(ValueAnimator anima) {
        // The pivot is set again on every frame, before the angle, so each angle is applied around
        // the configured pivot.
        target.setRotatePivot(((RotateAnimation) animation).getPivotx(), ((RotateAnimation) animation).getPivoty());
        target.setRotateAngle((Float) anima.getAnimatedValue());
    }

}
