/*
 * Turns an Animation description into a runnable Android Animator for a given overlay, choosing
 * the animator class from the animation's type. AnimatorSet calls this again for each child, so
 * nested sets are built recursively.
 */
package com.sankuai.meituan.mapsdk.api.model.animation;

import android.animation.Animator;

import com.sankuai.meituan.mapsdk.core.interfaces.AnimationTarget;
import com.sankuai.meituan.mapsdk.core.interfaces.AnimatedOverlay;
import com.sankuai.meituan.mapsdk.core.interfaces.EmergeTarget;

public class AnimationFactory {

    public static Animator getAnimation(AnimationTarget overlay, Animation animation) {
        // Every type except EMERGE casts the target to AnimatedOverlay; EMERGE needs an
        // EmergeTarget and an EmergeAnimation instead. A target or animation of the wrong type
        // throws ClassCastException here.
        switch (animation.getType()) {
            case ROTATE:
                return new RotateAnimator((AnimatedOverlay)overlay, animation);
            case ALPHA:
                return new AlphaAnimator((AnimatedOverlay)overlay, animation);
            case SCALE:
                return new ScaleAnimator((AnimatedOverlay)overlay, animation);
            case SET:
                return new AnimatorSet((AnimatedOverlay)overlay, animation);
            case TRANSLATE:
                return new TranslateAnimator((AnimatedOverlay)overlay, animation);
            case EMERGE:
                return new EmergeAnimator((EmergeTarget)overlay, (EmergeAnimation) animation);
            // All six AnimationType constants have a case, so this is reached only if a constant
            // is added without a matching case; callers then get null.
            default:
                return null;
        }
    }

}
