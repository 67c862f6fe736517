/*
 * Holds the start and end alpha for a fade; the constructor sets the type to ALPHA, so
 * AnimationFactory builds an AlphaAnimator for it.
 */
package com.sankuai.meituan.mapsdk.api.model.animation;

public class AlphaAnimation extends Animation {

    private float fromAlpha;
    private float toAlpha;

    public AlphaAnimation(float fromAlpha, float toAlpha){
        super();
        super.type = AnimationType.ALPHA;
        this.fromAlpha = fromAlpha;
        this.toAlpha = toAlpha;
    }

    public float getFromAlpha() {
        return fromAlpha;
    }

    public float getToAlpha() {
        return toAlpha;
    }
}
