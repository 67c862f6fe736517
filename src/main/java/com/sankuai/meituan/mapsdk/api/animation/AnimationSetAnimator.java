/*
 * Plays several overlay animations together under one listener. The constructor turns each child
 * Animation into an animator through AnimatorFactory, so nested sets recurse into further
 * AnimationSetAnimator instances, and wraps them in an Android AnimatorSet. Start and cancel go to
 * that AnimatorSet rather than to the inherited ValueAnimator, whose applyValue has nothing to do.
 */
package com.sankuai.meituan.mapsdk.api.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;

import com.sankuai.meituan.mapsdk.core.interfaces.Overlay2;
import com.sankuai.meituan.mapsdk.maps.model.animation.Animation;
import com.sankuai.meituan.mapsdk.maps.model.animation.AnimationSet;

import java.util.ArrayList;
import java.util.List;

/**
 * 这是一个动画集合类 <br>
 * 集合中的动画同时播放。和普通AnimatorSet一样，<br>
 * 你可以递归地添加其他动画集合到这个set里面。
 */
class AnimationSetAnimator extends BaseAnimator {
  private AnimatorSet animatorSet;

  AnimationSetAnimator(Overlay2 target, Animation animation) {
    super(target, animation);

    List<Animator> animatorList = new ArrayList<>();
    for (Animation itemAnimation : ((AnimationSet) animation).getAnimationList()) {
      Animator animator = AnimatorFactory.create(target, itemAnimation);
      animatorList.add(animator);
    }

    animatorSet = new AnimatorSet();
    // The set's duration is applied to every child, replacing the durations from the children's
    // own Animation objects.
    animatorSet.setDuration(animation.getDuration());
    animatorSet.playTogether(animatorList);
    // Forwards the set's start, end and cancel events to the set Animation's listener, while each
    // child still forwards to its own listener.
    animatorSet.addListener(new AnimatorListenerAdapter() {
      @Override
      public void onAnimationStart(Animator animation1) {
        if (animation.getAnimationListener() != null) {
          animation.getAnimationListener().onAnimationStart();
        }
      }

      @Override
      public void onAnimationEnd(Animator animation1) {
        if (animation.getAnimationListener() != null) {
          animation.getAnimationListener().onAnimationEnd();
        }
      }

      @Override
      public void onAnimationCancel(Animator animation1) {
        if (animation.getAnimationListener() != null) {
          animation.getAnimationListener().onAnimationCancel(animation1);
        }
      }
    });
  }

  @Override
  void applyValue(ValueAnimator valueAnimator) {
  }

  @Override
  public void start() {
    animatorSet.start();
  }

  @Override
  public void cancel() {
    animatorSet.cancel();
  }
}
