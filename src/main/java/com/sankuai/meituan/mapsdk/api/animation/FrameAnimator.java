package com.sankuai.meituan.mapsdk.api.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.sankuai.meituan.mapsdk.maps.interfaces.Marker2;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.animation.Animation;
import com.sankuai.meituan.mapsdk.maps.model.animation.FrameAnimation;

/**
 * 帧动画
 */
public class FrameAnimator extends ValueAnimator {
  private FrameAnimation frameAnimation;
  private Marker2 marker;
  private BitmapDescriptor[] frameIcons;

  public FrameAnimator(Marker2 marker, FrameAnimation frameAnimation) {
    this.marker = marker;
    this.frameAnimation = frameAnimation;
    // The icon array is read once here, so the frame count is fixed at construction.
    this.frameIcons = this.frameAnimation.getFrameIcons();

    setDuration(this.frameAnimation.getDuration());
    setRepeatCount(this.frameAnimation.getRepeatCount());
    setInterpolator(this.frameAnimation.getInterpolator());
    setRepeatMode(this.frameAnimation.getRepeatMode() == Animation.RepeatMode.RESTART ?
            ValueAnimator.RESTART : ValueAnimator.REVERSE);
    // Integer end points make ValueAnimator interpolate and truncate to ints. The end value is the
    // icon count, clamped to the last index on update, so each frame gets an equal share. With four
    // icons the values run 0 to 4, and fraction 0.5 gives index 2. An empty icon array gives an
    // end value of 0.
    setObjectValues(0, frameIcons.length);

    addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animator) {
        if (frameAnimation.getAnimationListener() != null) {
          frameAnimation.getAnimationListener().onAnimationStart();
        }
      }

      @Override
      public void onAnimationEnd(Animator animator) {
        if (frameAnimation.getAnimationListener() != null) {
          frameAnimation.getAnimationListener().onAnimationEnd();
        }
      }

      @Override
      public void onAnimationCancel(Animator animator) {
        if (frameAnimation.getAnimationListener() != null) {
          frameAnimation.getAnimationListener().onAnimationCancel(animator);
        }
      }
    });

    addUpdateListener(new AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        int frameIndex = Math.min((int) animation.getAnimatedValue(), frameIcons.length - 1);
        marker.setIcon(frameIcons[frameIndex]);
        if (frameAnimation.getAnimationListener() != null) {
          frameAnimation.getAnimationListener().onAnimationUpdate(animation);
        }
      }
    });
  }

  public BitmapDescriptor[] getFrameIcons() {
    return frameIcons;
  }

  @Override
  public void cancel() {
    // Unlike BaseAnimator, the update listeners are kept after a cancel. An animator that is not
    // running is left as is.
    if (isRunning()) {
      super.cancel();
    }
  }
}
