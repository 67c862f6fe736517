package com.meituan.msc.mmpviews.scroll;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

import com.meituan.msc.mmpviews.shell.ViewStyleHelper;

/**
 * The horizontal scroller of a scroll-view component; its content is one container the layout
 * pass sizes, and scrolling can be switched off.
 */
public class MPHorizontalScrollView extends HorizontalScrollView {

    private ViewStyleHelper delegate;
    private boolean scrollEnabled = true;

    public MPHorizontalScrollView(Context context, ViewStyleHelper delegate) {
        super(context);
        this.delegate = delegate;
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

    /**
     * Scrolls to (x, y), kept within the content.
     */
    public void updateScrollPosition(int x, int y) {
        int maxX = getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getWidth() - (getWidth() - getPaddingLeft() - getPaddingRight()));
        scrollTo(Math.max(0, Math.min(x, maxX)), y);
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
