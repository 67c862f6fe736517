/*
 * Animates an overlay's transparency: the constructor gives the AlphaAnimation's start and end
 * alpha to the inherited ValueAnimator as its range, and on each frame BaseAnimator's update
 * listener calls applyValue, which writes the current float to the target.
 */
package com.sankuai.meituan.mapsdk.api.animation;

import android.animation.ValueAnimator;

import com.sankuai.meituan.mapsdk.core.interfaces.Overlay2;
import com.sankuai.meituan.mapsdk.maps.model.animation.AlphaAnimation;
import com.sankuai.meituan.mapsdk.maps.model.animation.Animation;

/**
 * 透明度动画  100%为完全可见，不透明，0%为完全不可见，即透明
 */
class AlphaAnimator extends BaseAnimator {
  AlphaAnimator(Overlay2 target, Animation animation) {
    super(target, animation);
    float fromAlpha = ((AlphaAnimation) animation).getFromAlpha();
    float toAlpha = ((AlphaAnimation) animation).getToAlpha();
    setObjectValues(fromAlpha, toAlpha);
  }

  @Override
  void applyValue(ValueAnimator valueAnimator) {
    target.setAlpha((Float) valueAnimator.getAnimatedValue());
  }
}
