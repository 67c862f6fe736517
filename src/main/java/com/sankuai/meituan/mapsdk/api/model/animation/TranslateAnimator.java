/*
 * Moves an animated overlay in a straight line from its position when the animator is built to the
 * animation's target point. Latitude and longitude are interpolated separately, and each step is
 * written back through applyAnimatedValue.
 */
package com.sankuai.meituan.mapsdk.api.model.animation;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;

import com.sankuai.meituan.mapsdk.api.model.LatLng;
import com.sankuai.meituan.mapsdk.core.interfaces.AnimatedOverlay;

class TranslateAnimator extends BaseAnimator {
    TranslateAnimator(AnimatedOverlay animatedOverlay, Animation animation) {
        super(animatedOverlay, animation);
        // The start is read here, so the first animated value is the position the overlay had at
        // construction, even if it has moved since.
        setObjectValues(animatedOverlay.getPosition(), ((TranslateAnimation) animation).getTargetPoint());
        setEvaluator(new LatLngEvaluator());
    }

    @Override
    void applyAnimatedValue(ValueAnimator animation) {
        target.setPosition((LatLng) animation.getAnimatedValue());
    }

    private static class LatLngEvaluator implements TypeEvaluator<LatLng> {

        @Override
        public LatLng evaluate(float fraction, LatLng startValue, LatLng endValue) {
            // Linear per axis: fraction 0.5 from (10, 20) to (12, 24) gives (10 + 2 × 0.5, 20 + 4
            // × 0.5) = (11, 22).
            return new LatLng(startValue.latitude + (endValue.latitude - startValue.latitude) * fraction, startValue.longitude + (endValue.longitude - startValue.longitude) * fraction);
        }
    }
}
