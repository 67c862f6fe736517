/*
 * Holds the start and end scale; the constructor sets the type to SCALE, which AnimationFactory
 * turns into a ScaleAnimator.
 */
package com.sankuai.meituan.mapsdk.api.model.animation;

public class ScaleAnimation extends Animation {

    private float startValue;
    private float endValue;

    public ScaleAnimation(float startValue, float endValue) {
        super();
        super.type = AnimationType.SCALE;
        this.startValue = startValue;
        this.endValue = endValue;
    }

    public float getEndValue() {
        return endValue;
    }

    public float getStartValue() {
        return startValue;
    }
}
