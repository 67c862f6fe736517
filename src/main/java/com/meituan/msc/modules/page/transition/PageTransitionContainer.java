/*
 * Hosts page views in a FrameLayout and installs the matching LayoutTransition just before a page
 * is added or removed. It takes the push transition from an added TransitionView and the pop
 * transition from one removed by index. A flag switches this off, and window attach and detach are
 * forwarded to an optional listener.
 */
package com.meituan.msc.modules.page.transition;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 设置页面转场动画的容器
 */
public class PageTransitionContainer extends FrameLayout {

    private boolean transitionEnabled = true;
    private PageTransitionListener transitionListener;

    public PageTransitionContainer(@NonNull Context context) {
        super(context);
    }

    public PageTransitionContainer setTransitionListener(PageTransitionListener listener) {
        this.transitionListener = listener;
        return this;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The transition must be set before super.addView, because ViewGroup uses whatever
        // transition is current when the child is added. Children that are not TransitionViews
        // reuse the last transition set.
        if (transitionEnabled && child instanceof TransitionView) {
            setLayoutTransition(((TransitionView) child).getPushTransition());
        }
        super.addView(child, index, params);
    }

    @Override
    public void removeViewAt(int index) {
        View child = getChildAt(index);
        if (transitionEnabled && child instanceof TransitionView) {
            setLayoutTransition(((TransitionView) child).getPopTransition());
        }
        super.removeViewAt(index);
    }

    public void setTransitionEnabled(boolean enabled) {
        if (enabled) {
            enableTransition();
        } else {
            disableTransition();
        }
    }

    public void enableTransition() {
        this.transitionEnabled = true;
    }

    public void disableTransition() {
        this.transitionEnabled = false;
        // Clearing the transition matters here: turning off the flag alone would leave the last
        // push or pop transition installed for later changes.
        setLayoutTransition(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (transitionListener != null) {
            transitionListener.onAttach();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (transitionListener != null) {
            transitionListener.onDetach();
        }
    }

    public interface PageTransitionListener {
        void onDetach();

        void onAttach();
    }
}
