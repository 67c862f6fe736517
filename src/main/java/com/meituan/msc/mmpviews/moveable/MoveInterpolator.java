/*
 * Wraps a PathInterpolatorCompat built once from control points (0.03, 0.37) and (0.42, 0.93).
 * Each input fraction is passed straight through to it.
 */
package com.meituan.msc.mmpviews.moveable;

import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.animation.Interpolator;

/**
 * Cubic Bezier easing curve.
 */
public class MoveInterpolator implements Interpolator {

    private final Interpolator interpolator;

    public MoveInterpolator() {
        interpolator = PathInterpolatorCompat.create(0.03f, 0.37f, 0.42f, 0.93f);
    }

    @Override
    public float getInterpolation(float t) {
        return interpolator.getInterpolation(t);
    }
}
