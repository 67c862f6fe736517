/*
 * Rotates an overlay around a pivot taken from the RotateAnimation, animating the negated start
 * and end degrees and applying them to the target on each frame.
 */
package com.sankuai.meituan.mapsdk.api.animation;

import android.animation.ValueAnimator;

import com.sankuai.meituan.mapsdk.core.interfaces.Overlay2;
import com.sankuai.meituan.mapsdk.maps.model.animation.Animation;
import com.sankuai.meituan.mapsdk.maps.model.animation.RotateAnimation;

/**
 * 旋转动画
 */
class RotateAnimator extends BaseAnimator {
  RotateAnimator(Overlay2 target, Animation animation) {
    super(target, animation);
    // 角度取反后再交给覆盖物
    float fromdegree = 0 - ((RotateAnimation) animation).getFromdegree();
    float todegree = 0 - ((RotateAnimation) animation).getTodegree();
    // A rotation from 0 to 90 degrees animates from 0 to -90.
    setObjectValues(fromdegree, todegree);
  }

  @Override
  void applyValue(ValueAnimator valueAnimator) {
    // The pivot is set as the anchor on every frame, before the angle.
    target.setAnchor(((RotateAnimation) animation).getPivotx(),
            ((RotateAnimation) animation).getPivoty());
    target.setRotateAngle((Float) valueAnimator.getAnimatedValue());
  }
}
