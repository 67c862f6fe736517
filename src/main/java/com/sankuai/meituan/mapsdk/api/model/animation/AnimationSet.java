/*
 * Groups several animations so they can be treated as one; the constructor sets the type to SET,
 * and AnimatorSet later runs the children together. The child list is exposed directly through
 * getAnimationList.
 */
package com.sankuai.meituan.mapsdk.api.model.animation;

import android.view.animation.Interpolator;

import java.util.ArrayList;
import java.util.List;

public class AnimationSet extends Animation {

    /**
     * Returned by reference from getAnimationList, so changes the caller makes to that list change
     * this set.
     */
    List<Animation> animations;
    boolean shareInterpolator;

    public AnimationSet(boolean shareInterpolator) {
        super();
        super.type = AnimationType.SET;
        this.shareInterpolator = shareInterpolator;
        animations = new ArrayList<>();
    }

    public boolean addAnimation(Animation animation) {
        return animations.add(animation);
    }

    public void cleanAnimation() {
        animations.clear();
    }

    public List<Animation> getAnimationList() {
        return animations;
    }

    public boolean isShareInterpolator() {
        return shareInterpolator;
    }

    /**
     * Only children that are already in the list get the new duration. For example,
     * setDuration(500) followed by addAnimation(a) leaves a at its own duration, 1000 by default,
     * so call this after adding the children.
     */
    @Override
    public void setDuration(long duration) {
        super.setDuration(duration);
        for (Animation animation : animations) {
            animation.setDuration(duration);
        }
    }

    /**
     * Same order rule as setDuration: children added later keep their own interpolator.
     */
    @Override
    public void setInterpolator(Interpolator interpolator) {
        super.setInterpolator(interpolator);
        for (Animation animation : animations) {
            animation.setInterpolator(interpolator);
        }
    }

}
