/*
 * Spins a child icon while the view is attached, starting the animation each time it joins a
 * window.
 */
package com.sankuai.titans.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

public class LoadingItem extends LinearLayout {

    public LoadingItem(Context context) {
        this(context, null);
    }

    public LoadingItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Animation rotateAnimation = AnimationUtils.loadAnimation(getContext(), Resources2.anim.titans_loading_rotate_alpha);
        // A linear interpolator keeps the speed constant instead of easing in and out.
        rotateAnimation.setInterpolator(new LinearInterpolator());
        // The layout must contain a child with this id, or this call fails.
        findViewById(Resources2.Id.anim_icon).startAnimation(rotateAnimation);
    }
}
