package com.meituan.msc.mmpviews.scroll;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

import com.meituan.msc.mmpviews.shell.ViewStyleHelper;

/**
 * The vertical scroller of a scroll-view component that takes part in nested scrolling (with an
 * outer list or a movable view). Scrolling can be switched off, and a fling listener may take a
 * fling over before the view runs it.
 */
public class MPNestedScrollView extends NestedScrollView {

    private ViewStyleHelper delegate;
    private boolean scrollEnabled = true;
    private RecyclerView.OnFlingListener onFlingListener;

    public MPNestedScrollView(Context context, ViewStyleHelper delegate) {
        super(context);
        this.delegate = delegate;
        setFillViewport(false);
    }

    public void setDelegate(ViewStyleHelper delegate) {
        this.delegate = delegate;
    }

    public ViewStyleHelper getDelegate() {
        return delegate;
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    public void setOnFlingListener(RecyclerView.OnFlingListener onFlingListener) {
        this.onFlingListener = onFlingListener;
    }

    /**
     * Flings with the given vertical velocity, as a touch fling would, unless scrolling is off.
     */
    public void flingVertically(int velocityY) {
        if (scrollEnabled) {
            fling(velocityY);
        }
    }

    @Override
    public void fling(int velocityY) {
        if (onFlingListener != null && onFlingListener.onFling(0, velocityY)) {
            return;
        }
        super.fling(velocityY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }
}
