/*
 * Vertical scroll view used as a shell that applies overflow clipping inside the border. It
 * measures to exactly the size its parent specifies, and on layout it reapplies the current scroll
 * offset instead of laying out children. It clips child drawing to the helper's border inset
 * rectangle. setScrollTop converts a dp offset to whole pixels and sends it through the same
 * updateScrollPosition call, keeping the horizontal offset.
 */
package com.meituan.msc.mmpviews.shell.scroll;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import com.meituan.msc.mmpviews.scroll.MPScrollView;
import com.meituan.msc.mmpviews.shell.ViewStyleHelper;
import com.meituan.msc.uimanager.PixelUtil;
import com.meituan.msc.uimanager.ViewMeasureHelper;

/**
 * 应用上border的overflow:hidden的切割
 */
public class OverflowScrollView extends MPScrollView {
    private final ViewStyleHelper overflowDelegate;
    private final Rect clipBounds = new Rect();

    public OverflowScrollView(Context context, ViewStyleHelper overflowDelegate) {
        super(context, overflowDelegate);
        this.overflowDelegate = overflowDelegate;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewMeasureHelper.checkMeasureSpec(widthMeasureSpec, heightMeasureSpec);
        // Only the size part of each spec is used, whatever its mode, so content height never
        // affects the measured size.
        setMeasuredDimension(View.MeasureSpec.getSize(widthMeasureSpec),
                             View.MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * Scrolls the content to a top offset given in dp.
     */
    public void setScrollTop(double scrollTop) {
        updateScrollPosition(getScrollX(), PixelUtil.toPixelIntFromDIP(scrollTop));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Each layout re-sends the current offsets without positioning children here.
        updateScrollPosition(getScrollX(), getScrollY());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        overflowDelegate.getBorderInsetRect(clipBounds, this);
        // The clip is set before children draw, so scrolled content cannot paint over the border.
        canvas.clipRect(clipBounds);
        super.dispatchDraw(canvas);
    }

    /**
     * Because a child's requestLayout calls its parent's, requests coming up from descendants also
     * stop here.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void requestLayout() {
        // 这里无需执行requestLayout
    }
}
