package com.meituan.msc.mmpviews.scroll;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.meituan.msc.mmpviews.shell.ViewStyleHelper;

/**
 * The vertical scroller of a scroll-view component; its content is one container the layout pass
 * sizes, and scrolling can be switched off.
 */
public class MPScrollView extends ScrollView {

    private ViewStyleHelper delegate;
    private boolean scrollEnabled = true;

    public MPScrollView(Context context, ViewStyleHelper delegate) {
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

    /**
     * Scrolls to (x, y), kept within the content.
     */
    public void updateScrollPosition(int x, int y) {
        int maxY = getChildCount() == 0 ? 0 : Math.max(0, getChildAt(0).getHeight() - (getHeight() - getPaddingTop() - getPaddingBottom()));
        scrollTo(x, Math.max(0, Math.min(y, maxY)));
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
