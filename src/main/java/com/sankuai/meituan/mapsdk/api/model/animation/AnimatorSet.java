/*
 * Runs every child of an AnimationSet at once on the same overlay. The constructor turns each
 * child into its own animator through AnimationFactory, then plays them together in an Android
 * AnimatorSet. start and cancel act on that inner set rather than on this ValueAnimator.
 */
package com.sankuai.meituan.mapsdk.api.model.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.sankuai.meituan.mapsdk.core.interfaces.AnimatedOverlay;

import java.util.ArrayList;
import java.util.List;

class AnimatorSet extends BaseAnimator {
    private android.animation.AnimatorSet set;

    AnimatorSet(final AnimatedOverlay overlay, final Animation animation) {
        super(overlay, animation);
        List<Animator> animators = new ArrayList<>();
        AnimationSet animationSet = (AnimationSet) animation;
        // Each child becomes its own animator with its own settings and listener, so the
        // children's listeners fire independently of the set's listener.
        for (Animation anim : animationSet.getAnimationList()) {
            animators.add(AnimationFactory.getAnimation(overlay, anim));
        }
        set = new android.animation.AnimatorSet();
        set.playTogether(animators);
        // Reports start and end of the whole group to the AnimationSet's own listener.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator anim) {
                if (animation.getAnimationListener() != null) {
                    animation.getAnimationListener().onAnimationEnd();
                }
            }

            @Override
            public void onAnimationStart(Animator anim) {
                if (animation.getAnimationListener() != null) {
                    animation.getAnimationListener().onAnimationStart();
                }
            }
        });
    }

    /**
     * The inner set runs the child animators; the ValueAnimator that the base constructor
     * configured is never started.
     */
    @Override
    public void cancel() {
        set.cancel();
    }

    @Override
    public void start() {
        set.start();
    }

    /**
     * Left empty because each child animator applies its own values to the overlay.
     */
    @Override
    void applyAnimatedValue(ValueAnimator anima) {
    }
}
