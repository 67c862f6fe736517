/*
 * Names the point a line should grow from; the constructor sets the type to EMERGE, which
 * AnimationFactory pairs with an EmergeTarget.
 */
package com.sankuai.meituan.mapsdk.api.model.animation;

import com.sankuai.meituan.mapsdk.api.model.LatLng;

public class EmergeAnimation extends Animation {

    private LatLng target;

    public EmergeAnimation(LatLng target) {
        super();
        super.type = AnimationType.EMERGE;
        this.target = target;
    }

    public LatLng getTarget() {
        return target;
    }
}
