/*
 * Moves an overlay in a straight line in latitude and longitude, from its position when the
 * animator is built to the TranslateAnimation's target. A custom evaluator is needed because
 * ValueAnimator cannot interpolate LatLng values.
 */
package com.sankuai.meituan.mapsdk.api.animation;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;

import com.sankuai.meituan.mapsdk.core.interfaces.Overlay2;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.animation.Animation;
import com.sankuai.meituan.mapsdk.maps.model.animation.TranslateAnimation;

/**
 * 平移动画
 */
class TranslateAnimator extends BaseAnimator {
  TranslateAnimator(Overlay2 target, Animation animation) {
    super(target, animation);
    // The start point is read at construction, so if the overlay moves before start, the first
    // frame puts it back at that point.
    setObjectValues(target.getPosition(), ((TranslateAnimation) animation).getTarget());
    setEvaluator(new PositionEvaluator());
  }

  @Override
  void applyValue(ValueAnimator valueAnimator) {
    target.setPosition((LatLng) valueAnimator.getAnimatedValue());
  }

  private static class PositionEvaluator implements TypeEvaluator {
    public Object evaluate(float t, Object startValue, Object endValue) {
      return interpolate(t, (LatLng) startValue, (LatLng) endValue);
    }

    public LatLng interpolate(float t, LatLng startValue, LatLng endValue) {
      // Each coordinate is interpolated linearly: t 0.5 from (30, 120) to (32, 122) gives (31,
      // 121).
      double lat = startValue.latitude + (endValue.latitude - startValue.latitude) * t;
      double lng = startValue.longitude + (endValue.longitude - startValue.longitude) * t;
      return new LatLng(lat, lng);
    }
  }
}
