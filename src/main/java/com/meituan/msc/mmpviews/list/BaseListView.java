package com.meituan.msc.mmpviews.list;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;

/**
 * The RecyclerView the page's list components are built on: its scroll direction and layout (linear,
 * grid or masonry, span count, reverse), a switch for user scrolling, and the two fixes the lists
 * turn on: a touch stops the fling that a nested scroll left running, and, while the list lives in
 * the page's own layout pass, a layout request measures and lays the list out again at its size.
 */
public class BaseListView extends RecyclerView {

    protected int orientation = RecyclerView.VERTICAL;
    protected int spanCount = 1;
    protected String layoutType = "linear";
    protected boolean reverseLayout = false;
    protected boolean scrollEnabled = true;
    protected boolean nestedStopFixEnabled = false;
    protected boolean requestLayoutOnChange = true;
    private boolean layoutPending = false;

    private final Runnable measureAndLayout = new Runnable() {
        @Override
        public void run() {
            layoutPending = false;
            measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
    };

    public BaseListView(Context context) {
        super(context);
    }

    public void setScrollEnabled(boolean scrollEnabled) {
        this.scrollEnabled = scrollEnabled;
    }

    public boolean isScrollEnabled() {
        return scrollEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!scrollEnabled) {
            return false;
        }
        return super.onTouchEvent(e);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (nestedStopFixEnabled && e.getActionMasked() == MotionEvent.ACTION_DOWN
                && getScrollState() == SCROLL_STATE_SETTLING) {
            stopScroll();
            stopNestedScroll(ViewCompat.TYPE_NON_TOUCH);
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        if (requestLayoutOnChange && !layoutPending) {
            layoutPending = true;
            post(measureAndLayout);
        }
    }
}
