package com.meituan.msc.modules.page.transition;

import android.animation.LayoutTransition;

/**
 * A page view that brings its own animations for being pushed into and popped out of the
 * container.
 */
public interface TransitionView {

    LayoutTransition getPushTransition();

    LayoutTransition getPopTransition();
}
