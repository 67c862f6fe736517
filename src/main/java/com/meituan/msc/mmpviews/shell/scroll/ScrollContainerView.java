package com.meituan.msc.mmpviews.shell.scroll;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.msc.mmpviews.shell.ViewStyleHelper;

/**
 * The content of a scrolling box: its children keep the frames the layout pass gave them, and it
 * is as large as they reach, so its scroll parent can scroll over all of them.
 */
public class ScrollContainerView extends ViewGroup {

    private final ViewStyleHelper delegate;

    public ScrollContainerView(Context context, ViewStyleHelper delegate) {
        super(context);
        this.delegate = delegate;
    }

    public ViewStyleHelper getDelegate() {
        return delegate;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            width = Math.max(width, child.getRight());
            height = Math.max(height, child.getBottom());
        }
        width = Math.max(width, MeasureSpec.getSize(widthMeasureSpec));
        height = Math.max(height, MeasureSpec.getSize(heightMeasureSpec));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // the children are placed by the layout pass
    }
}
