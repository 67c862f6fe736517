/*
 * Maps an Animation's type to the matching animator and casts the untyped target to the overlay
 * kind that animator needs: Overlay2 for alpha, scale, translate, rotate and set, Polyline2 for
 * emerge, and Marker2 for frame.
 */
package com.sankuai.meituan.mapsdk.api.animation;

import android.animation.Animator;

import com.sankuai.meituan.mapsdk.core.interfaces.Overlay2;
import com.sankuai.meituan.mapsdk.maps.interfaces.Marker2;
import com.sankuai.meituan.mapsdk.maps.interfaces.Polyline2;
import com.sankuai.meituan.mapsdk.maps.model.animation.Animation;
import com.sankuai.meituan.mapsdk.maps.model.animation.EmergeAnimation;
import com.sankuai.meituan.mapsdk.maps.model.animation.FrameAnimation;

public class AnimatorFactory {
  public static Animator create(Object target, Animation animation) {
    // A target or animation of the wrong class for its type throws ClassCastException here or in
    // the animator's constructor. Any other type returns null, so callers must check the result.
    switch (animation.getType()) {
      case ALPHA:
        return new AlphaAnimator((Overlay2) target, animation);
      case SCALE:
        return new ScaleAnimator((Overlay2) target, animation);
      case TRANSLATE:
        return new TranslateAnimator((Overlay2) target, animation);
      case ROTATE:
        return new RotateAnimator((Overlay2) target, animation);
      case SET:
        return new AnimationSetAnimator((Overlay2) target, animation);
      case EMERGE:
        return new EmergeAnimator((Polyline2) target, (EmergeAnimation) animation);
      case FRAME:
        return new FrameAnimator((Marker2)target, (FrameAnimation)animation);
      default:
        return null;
    }
  }


}
