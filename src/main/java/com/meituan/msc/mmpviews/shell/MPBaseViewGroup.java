/*
 * A ViewGroup that hands its layout, touch, clipping, hit slop, pointer-event and drawing-order
 * behaviour to one ClipShellView delegate bound to this view. Android callbacks notify the
 * delegate: layout, touch interception, size change, attach, child add and remove, and draw
 * dispatch. This keeps the delegate's view of children and clip bounds in step with the real
 * hierarchy. Measuring copies sizes straight from the specs, and requestLayout does nothing, so
 * size and position come from explicit measure and layout calls. getDelegate exposes the same
 * delegate instance to hosts.
 */
package com.meituan.msc.mmpviews.shell;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.meituan.msc.dev.aop.TouchEventAop;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.touch.HitSlopView;
import com.meituan.msc.touch.TouchInterceptor;
import com.meituan.msc.touch.TouchInterceptorHost;
import com.meituan.msc.uimanager.ClipMode;
import com.meituan.msc.uimanager.ClippableView;
import com.meituan.msc.uimanager.PointerEventsView;
import com.meituan.msc.uimanager.ViewMeasureHelper;
import com.meituan.msc.uimanager.ZIndexedViewGroup;

public class MPBaseViewGroup extends ViewGroup implements TouchInterceptorHost, HitSlopView, ViewStyleHelperHost, ViewGroupHost, PointerEventsView, ClippableView, ZIndexedViewGroup {

    /**
     * Built once per view with a reference to this view, and shared with hosts through
     * getDelegate.
     */
    private final ClipShellView delegate = new ClipShellView(this);

    public MPBaseViewGroup(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the specs fail this check, the exception goes to the runtime delegate (if the
        // context is a ReactContext that has one) and to the log. The method then returns before
        // setMeasuredDimension runs.
        try {
            ViewMeasureHelper.assertExplicitMeasureSpec(widthMeasureSpec, heightMeasureSpec);
        } catch (Exception e) {
            if (getContext() instanceof ReactContext) {
                ReactContext reactContext = (ReactContext) getContext();
                if (reactContext.getRuntimeDelegate() != null) {
                    reactContext.getRuntimeDelegate().handleException(e);
                }
            }
            MSCLogger.error("assertExplicitMeasureSpec", e);
            return;
        }
        // The spec mode is ignored; for example, an EXACTLY 300 width spec and an AT_MOST 500
        // height spec measure as 300 by 500.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        delegate.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onRtlPropertiesChanged(int layoutDirection) {
        delegate.onRtlPropertiesChanged(layoutDirection);
    }

    @Override
    public void setOnInterceptTouchEventListener(TouchInterceptor interceptor) {
        delegate.setTouchInterceptor(interceptor);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The delegate decides first; if it claims the event, the default ViewGroup interception
        // is never asked.
        if (delegate.shouldInterceptTouch(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The move is recorded before handling, and whether the event is consumed is decided
        // entirely by the delegate.
        TouchEventAop.recordTouchMove(this, ev);
        return delegate.handleTouchEvent(ev);
    }

    @Override
    public boolean hasOverlappingRendering() {
        return delegate.hasOverlappingRendering();
    }

    public void setRemoveClippedSubviews(boolean removeClippedSubviews) {
        delegate.setClipEnabled(removeClippedSubviews);
    }

    @Override
    public boolean getRemoveClippedSubviews() {
        return delegate.isClipEnabled();
    }

    @Override
    public void getClippingRect(Rect rect) {
        delegate.copyClipBounds(rect);
    }

    @Override
    public void updateClippingRect() {
        delegate.refreshClipping();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Clipping is recomputed after a resize, but only when the delegate has clipping enabled.
        delegate.refreshIfEnabled();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        delegate.refreshIfEnabled();
    }

    @Override
    public void addView(View child, int index, LayoutParams params) {
        // The delegate sees the child before it joins the hierarchy.
        delegate.onViewAdded(child);
        super.addView(child, index, params);
    }

    @Override
    public void removeView(View view) {
        delegate.onViewRemoved(view);
        super.removeView(view);
    }

    @Override
    public void removeViewAt(int index) {
        // The child is fetched before super removes it, because afterwards the index would point
        // to a different child or to none.
        delegate.onViewRemoved(getChildAt(index));
        super.removeViewAt(index);
    }

    @Override
    public void updateDrawingOrder() {
        delegate.resetDrawingOrder();
    }

    @Override
    public ClipMode getPointerEvents() {
        return delegate.getClipMode();
    }

    @Nullable
    @Override
    public Rect getHitSlopRect() {
        return delegate.getHitSlopRect();
    }

    public void setHitSlopRect(@Nullable Rect rect) {
        delegate.setHitSlopRect(rect);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The delegate draws before the children are dispatched, so its work happens underneath
        // them.
        delegate.drawClipped(canvas);
        super.dispatchDraw(canvas);
    }

    /**
     * Left empty, so the pressed state of this group is not passed down to its children.
     */
    @Override
    protected void dispatchSetPressed(boolean pressed) {
    }

    @Override
    public boolean addViewInLayout(View child, int index, LayoutParams params, boolean preventRequestLayout) {
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }

    /**
     * Because nothing is propagated, changes inside this group never start a layout pass through
     * it.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void requestLayout() {
        // Layout requests are ignored on purpose.
    }

    @Override
    public void setChildrenDrawingOrderEnabled(boolean enabled) {
        super.setChildrenDrawingOrderEnabled(enabled);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Android calls this only while children drawing order is enabled; the delegate supplies
        // the order, for example for z-index.
        return delegate.getChildDrawingOrder(childCount, i);
    }

    @Override
    public ClipShellView getDelegate() {
        return delegate;
    }

    /**
     * Returns the argument unchanged, so each index maps to itself.
     */
    @Override
    public int mapChildIndex(int textAlign) {
        return textAlign;
    }

}
