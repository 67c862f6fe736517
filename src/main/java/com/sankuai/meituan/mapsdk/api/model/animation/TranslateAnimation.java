/*
 * Holds the destination point for moving an overlay; the constructor sets the type to TRANSLATE,
 * which AnimationFactory turns into a TranslateAnimator.
 */
package com.sankuai.meituan.mapsdk.api.model.animation;

import com.sankuai.meituan.mapsdk.api.model.LatLng;

public class TranslateAnimation extends Animation {
    private LatLng targetPoint;

    public TranslateAnimation(LatLng targetPoint) {
        super();
        super.type = AnimationType.TRANSLATE;
        this.targetPoint = targetPoint;
    }

    public LatLng getTargetPoint() {
        return targetPoint;
    }
}
