/*
 * Scales an overlay uniformly: only the ScaleAnimation's X start and end values form the range,
 * and on each frame that single factor is set on the target through setScale.
 */
package com.sankuai.meituan.mapsdk.api.animation;

import android.animation.ValueAnimator;

import com.sankuai.meituan.mapsdk.core.interfaces.Overlay2;
import com.sankuai.meituan.mapsdk.maps.model.animation.Animation;
import com.sankuai.meituan.mapsdk.maps.model.animation.ScaleAnimation;

/**
 * 缩放动画
 */
class ScaleAnimator extends BaseAnimator {
  ScaleAnimator(Overlay2 target, Animation animation) {
    super(target, animation);
    float fromX = ((ScaleAnimation) animation).getFromX();
    float toX = ((ScaleAnimation) animation).getToX();
    setObjectValues(fromX, toX);
  }

  @Override
  void applyValue(ValueAnimator valueAnimator) {
    target.setScale((Float) valueAnimator.getAnimatedValue());
  }
}
