/*
 * Holds the timing and callback settings shared by every map overlay animation, plus an
 * AnimationType tag that subclasses set in their constructors. AnimationFactory switches on that
 * tag to choose an animator, and BaseAnimator and EmergeAnimator copy duration, repeat count,
 * repeat mode and interpolator into an Android ValueAnimator when they are built. Later changes to
 * these settings don't reach an animator that has already been built.
 */
package com.sankuai.meituan.mapsdk.api.model.animation;

import android.view.animation.Interpolator;

public abstract class Animation {

    public enum AnimationType {
        SET, ALPHA, ROTATE, SCALE, TRANSLATE, EMERGE
    }

    public enum RepeatMode {
        RESTART, REVERSE
    }

    public enum FillMode {
        FILL_MODE_FORWARDS, FILL_MODE_BACKWARDS
    }

    /**
     * ALPHA is only the starting value; each subclass constructor replaces it with its own type
     * before the factory reads it.
     */
    protected AnimationType type = AnimationType.ALPHA;
    /**
     * Passed to ValueAnimator.setDuration, so the unit is milliseconds: one second by default.
     */
    private long duration = 1000;
    private RepeatMode repeatMode = RepeatMode.RESTART;
    private FillMode fillMode = FillMode.FILL_MODE_BACKWARDS;
    /**
     * With the default of 0, the animation plays once.
     */
    private int repeatCount = 0;
    private AnimationListener animationListener;
    /**
     * Stays null unless set; ValueAnimator treats a null interpolator as linear.
     */
    private Interpolator interpolator;

    public AnimationListener getAnimationListener() {
        return animationListener;
    }

    public long getDuration() {
        return duration;
    }

    public FillMode getFillMode() {
        return fillMode;
    }

    public Interpolator getInterpolator() {
        return interpolator;
    }

    public int getRepeatCount() {
        return repeatCount;
    }

    public RepeatMode getRepeatMode() {
        return repeatMode;
    }

    public AnimationType getType() {
        return type;
    }

    public void setAnimationListener(AnimationListener animationListener) {
        this.animationListener = animationListener;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFillMode(FillMode mode) {
        this.fillMode = mode;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setRepeatCount(int count) {
        this.repeatCount = count;
    }

    public void setRepeatMode(RepeatMode mode) {
        this.repeatMode = mode;
    }

    /**
     * The animators call onAnimationStart and onAnimationEnd from their Android listener
     * callbacks, and only when a listener is set.
     */
    public interface AnimationListener {
        void onAnimationEnd();

        void onAnimationStart();
    }

}
