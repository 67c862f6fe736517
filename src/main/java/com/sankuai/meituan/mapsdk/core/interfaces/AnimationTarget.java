package com.sankuai.meituan.mapsdk.core.interfaces;

import com.sankuai.meituan.mapsdk.api.model.animation.Animation;
/**
 * An overlay that animations run on: setAnimation stores one, startAnimation runs it.
 */
public interface AnimationTarget {

    void setAnimation(Animation animation);

    boolean startAnimation();
}
