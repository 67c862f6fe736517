/*
 * Manages a host ViewGroup's children in three ways. With clipping enabled, it removes children
 * whose frames fall outside a clipping rectangle and re-adds them when they come back. It grants
 * or consumes touches according to a clip mode, and applies overflow either by clipping the canvas
 * (hidden) or by moving children into a scroll container (scroll or auto). For clipping it keeps
 * its own array of all logical children, while the host holds only the attached subset, so a
 * child's host index is its logical index minus the clipped children before it. After
 * setClipEnabled(true), adds and removes must go through addClippedView and removeClippedView to
 * keep that array and the layout listeners in step.
 */
package com.meituan.msc.mmpviews.shell;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.meituan.msc.config.MSCRenderConfig;
import com.meituan.msc.touch.TouchInterceptor;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.jse.bridge.UiThreadUtil;
import com.meituan.msc.mmpviews.style.OverflowMode;
import com.meituan.msc.mmpviews.shell.background.BorderRadii;
import com.meituan.msc.mmpviews.shell.scroll.OverflowHorizontalScrollView;
import com.meituan.msc.mmpviews.shell.scroll.OverflowScrollView;
import com.meituan.msc.mmpviews.shell.scroll.ScrollContainerView;
import com.meituan.msc.uimanager.ChildDrawingOrder;
import com.meituan.msc.uimanager.ClipMode;
import com.meituan.msc.uimanager.ClippableView;
import com.meituan.msc.uimanager.ClipUtils;
import com.meituan.msc.uimanager.UiException;
import com.meituan.msc.uimanager.UiExceptionHandler;
import com.meituan.msc.uimanager.UiExceptionHandlers;

/**
 * 用于裁剪 child 以及处理 touch 事件
 */
public class ClipShellView extends ViewStyleHelper {
    // Can share one instance because it's only used as a parameter passed around
    private static final ViewGroup.LayoutParams EMPTY_PARAMS =
            new ViewGroup.LayoutParams(0, 0);
    /**
     * The ViewGroup whose children, drawing and touches this helper manages; it is also passed to
     * the parent helper.
     */
    private final ViewGroup host;
    @Nullable
    private View.OnTouchListener touchListener;
    /**
     * While true, clipBounds, childViews and layoutListener are non-null; disabling clipping sets
     * all three back to null.
     */
    private boolean clipEnabled = false;
    @Nullable
    private Rect clipBounds;
    @Nullable
    private View[] childViews = null;
    private int childCount;
    /**
     * Read by shouldInterceptTouch and handleTouchEvent to decide who receives touch events.
     */
    private ClipMode clipMode = ClipMode.AUTO;
    private boolean interceptDisabled = false;
    private boolean passThrough = false;
    @Nullable
    private ClipLayoutListener layoutListener;

    /**
     * Only stored and returned here.
     */
    @Nullable
    private Rect clipOverride;

    //overflow属性处理相关的变量
    private ViewGroup overflowView;
    /**
     * Non-null only while overflow scrolling is attached; it then holds the content children and
     * is wrapped by overflowView, which sits at host index 0.
     */
    private ViewGroup scrollContainer;
    /**
     * Both axes default to visible; when both are null, applyClip does nothing.
     */
    @Nullable
    private OverflowMode overflowX = OverflowMode.visible;
    @Nullable
    private OverflowMode overflowY = OverflowMode.visible;
    @Nullable
    private TouchInterceptor touchInterceptor;
    /**
     * Created on first use and rewound before each reuse, so each rounded-corner clip uses a fresh
     * outline.
     */
    @Nullable
    private Path path;

    private final ChildDrawingOrder drawingOrder;

    /**
     * setClipChildren(false) stops the host from cutting children at its edges, so overflow
     * clipping happens only through applyClip.
     */
    public ClipShellView(ViewGroup host) {
        super(host);
        this.host = host;
        // Children may draw outside the host's bounds
        host.setClipChildren(false);
        drawingOrder = new ChildDrawingOrder(host);
    }

    /**
     * The layout bounds passed in are ignored; only overflowView is placed, filling the host from
     * its top-left corner.
     */
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // 则优先布局 overflowView, overflowView要求占满整个可视区域（不含 margin）
        if (overflowView != null) {
            overflowView.layout(
                    0,
                    0,
                    host.getWidth(),
                    host.getHeight()
            );
        }
    }

    @Nullable
    private Rect hitSlopRect;

    /**
     * Drawable.setLayoutDirection needs API level 23 (M), so older devices skip it.
     */
    public void onRtlPropertiesChanged(int layoutDirection) {
        if (getDrawable() != null && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            getDrawable().setLayoutDirection(layoutDirection);
        }
    }

    public boolean hasOverlappingRendering() {
        return true;
    }

    @Nullable
    public Rect getHitSlopRect() {
        return hitSlopRect;
    }

    public void setHitSlopRect(@Nullable Rect hitSlopRect) {
        this.hitSlopRect = hitSlopRect;
    }

    public void setTouchInterceptor(TouchInterceptor interceptor) {
        this.touchInterceptor = interceptor;
    }

    /**
     * A set interceptor is asked first. Otherwise the host takes the gesture from its children
     * when the clip mode is NONE or BOX_ONLY.
     */
    public boolean shouldInterceptTouch(MotionEvent ev) {
        if (touchInterceptor != null && touchInterceptor.onInterceptTouchEvent(host, ev)) {
            return true;
        }
        return clipMode == ClipMode.NONE || clipMode == ClipMode.BOX_ONLY;
    }

    public void setTouchListener(@Nullable View.OnTouchListener listener) {
        this.touchListener = listener;
    }

    /**
     * The listener sees every event, and its result is ignored. The event counts as consumed
     * unless the mode is NONE or BOX_NONE, or interception has been disabled.
     */
    public boolean handleTouchEvent(MotionEvent ev) {
        if (touchListener != null) {
            touchListener.onTouch(host, ev);
        }
        return clipMode != ClipMode.NONE && clipMode != ClipMode.BOX_NONE && !interceptDisabled;
    }

    public boolean isPassThrough() {
        return passThrough;
    }

    public void setPassThrough(boolean passThrough) {
        this.passThrough = passThrough;
    }

    /**
     * Does nothing if the state is unchanged. Enabling snapshots the host's current children into
     * the array, attaches one shared layout listener to each, and clips at once. Disabling
     * detaches the listeners and first restores children before dropping all clip state.
     */
    public void setClipEnabled(boolean clipEnabled) {
        if (clipEnabled == this.clipEnabled) {
            return;
        }
        this.clipEnabled = clipEnabled;
        if (clipEnabled) {
            clipBounds = new Rect();
            ClipUtils.calculateClippingRect(host, clipBounds);
            childCount = host.getChildCount();
            // Capacity is at least 12: for example, 3 children get 12 slots, while 20 children get
            // exactly 20, so the next append grows the array to 32.
            childViews = new View[Math.max(12, childCount)];
            layoutListener = new ClipLayoutListener(this);
            for (int i = 0; i < childCount; ++i) {
                View view = host.getChildAt(i);
                childViews[i] = view;
                view.addOnLayoutChangeListener(layoutListener);
            }
            refreshClipping();
        } else {
            com.facebook.infer.annotation.Assertions.assertNotNull(clipBounds);
            com.facebook.infer.annotation.Assertions.assertNotNull(childViews);

            com.facebook.infer.annotation.Assertions.assertNotNull(layoutListener);
            for (int i = 0; i < childCount; i++) {
                childViews[i].removeOnLayoutChangeListener(layoutListener);
            }

            // Using the full drawing rect as the bounds re-adds every clipped child whose frame
            // intersects the host.
            host.getDrawingRect(clipBounds);
            updateChildrenClipping(clipBounds);
            childViews = null;
            clipBounds = null;
            childCount = 0;
            layoutListener = null;
        }
    }

    public boolean isClipEnabled() {
        return clipEnabled;
    }

    /**
     * Only valid while clipping is enabled, because clipBounds is null otherwise.
     */
    public void copyClipBounds(Rect out) {
        out.set(clipBounds);
    }

    public void refreshClipping() {
        if (!clipEnabled) {
            return;
        }
        com.facebook.infer.annotation.Assertions.assertNotNull(clipBounds);
        com.facebook.infer.annotation.Assertions.assertNotNull(childViews);
        ClipUtils.calculateClippingRect(view, clipBounds);
        updateChildrenClipping(clipBounds);
    }

    /**
     * Walks the logical children in order, keeping a running count of clipped ones to turn each
     * logical index into a host index. Example: with A, B and C where A is clipped, B is handled
     * at host index 1 - 1 = 0.
     */
    private void updateChildrenClipping(Rect clipBounds) {
        com.facebook.infer.annotation.Assertions.assertNotNull(childViews);
        int clippedChildCount = 0;
        for (int i = 0; i < childCount; i++) {
            updateChildClipping(clipBounds, i, clippedChildCount);
            // Checked after the update, so a child that was just removed or re-added shifts the
            // host indices of the children after it.
            if (childViews[i].getParent() == null) {
                clippedChildCount += 1;
            }
        }
    }

    /**
     * clippedChildCount must equal the number of children before childIndex that are detached, or
     * the wrong host slot is touched.
     */
    private void updateChildClipping(Rect clipBounds, int childIndex, int clippedChildCount) {
        UiThreadUtil.assertOnUiThread();

        View view = com.facebook.infer.annotation.Assertions.assertNotNull(childViews)[childIndex];
        Rect frame = new Rect();
        frame.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        // Rect.intersects needs a real overlap, so a frame that only touches the clip edge counts
        // as outside.
        boolean contains = clipBounds.intersects(frame.left, frame.top, frame.right, frame.bottom);

        Animation animation = view.getAnimation();
        // A child with a running animation stays attached even when its frame is outside the
        // bounds.
        boolean isAnimating = animation != null && animation.hasEnded() == false;
        // Do not clip views that have an Animation.
        final boolean contains2;
        if (!contains && view.getParent() != null && isAnimating == false) {
            // Host index = logical index minus clipped children before it; for example, logical 4
            // with 2 clipped earlier removes host child 2.
            host.removeViewsInLayout(childIndex - clippedChildCount, 1);
            contains2 = true;
        } else if (contains && view.getParent() == null) {
            ((ViewGroupHost) host).addViewInLayout(view, childIndex - clippedChildCount, EMPTY_PARAMS, true);
            // A child added in layout is not drawn until the host is invalidated.
            host.invalidate();
            contains2 = true;
        } else {
            contains2 = contains;
        }
        // When the child just changed state or still intersects, a nested clippable view with
        // subview removal on recomputes its own clipping.
        if (contains2 && view instanceof ClippableView) {
            ClippableView clippableView = (ClippableView) view;
            if (clippableView.getRemoveClippedSubviews()) {
                clippableView.updateClippingRect();
            }
        }
    }

    /**
     * Ignored while the host has no parent. Work is done only when the child's attached state must
     * flip, that is, when it intersects but is detached, or is attached but no longer intersects.
     */
    private void onChildLayoutChanged(View child) {
        if (!clipEnabled || host.getParent() == null) {
            return;
        }
        com.facebook.infer.annotation.Assertions.assertNotNull(clipBounds);
        com.facebook.infer.annotation.Assertions.assertNotNull(childViews);

        Rect frame = new Rect();
        frame.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
        final boolean hasBeenClipped = child.getParent() == null;
        final boolean contains = clipBounds.intersects(frame.left, frame.top, frame.right, frame.bottom);
        if (contains == hasBeenClipped) {
            int clippedChildCount = 0;
            for (int i = 0; i < childCount; i++) {
                if (childViews[i] == child) {
                    updateChildClipping(clipBounds, i, clippedChildCount);
                    return;
                }
                if (childViews[i].getParent() == null) {
                    clippedChildCount += 1;
                }
            }
        }
    }

    /**
     * One instance is shared by all children, so the same reference can later remove it from each
     * child.
     */
    private static final class ClipLayoutListener implements View.OnLayoutChangeListener {
        private final ClipShellView clipView;

        private ClipLayoutListener(ClipShellView clipView) {
            this.clipView = clipView;
        }

        @Override
        public void onLayoutChange(
                View child,
                int left,
                int top,
                int right,
                int bottom,
                int oldLeft,
                int oldTop,
                int oldRight,
                int oldBottom) {
            if (clipView.isClipEnabled()) {
                clipView.onChildLayoutChanged(child);
            }
        }
    }

    /**
     * The layout arguments are unused; the bounds are recomputed only when clipping is on.
     */
    public void onHostLayout(int changed, int l, int t, int r) {
        if (clipEnabled) {
            refreshClipping();
        }
    }

    public void refreshIfEnabled() {
        if (clipEnabled) {
            refreshClipping();
        }
    }

    /**
     * After each add or remove, the host's custom drawing order is switched on or off as
     * drawingOrder reports.
     */
    public void onViewAdded(View child) {
        drawingOrder.handleAddView(child);
        ((ViewGroupHost) host).setChildrenDrawingOrderEnabled(drawingOrder.isDrawingOrderEnabled());
    }

    public void onViewRemoved(View child) {
        UiThreadUtil.assertOnUiThread();

        drawingOrder.handleRemoveView(child);
        ((ViewGroupHost) host).setChildrenDrawingOrderEnabled(drawingOrder.isDrawingOrderEnabled());
    }

    /**
     * The area of view its children may draw in: its bounds inside its borders.
     */
    public void computeClipRect(Rect out, View view) {
        // Each border inset is rounded on its own; for example, a 100x50 rect with a left border
        // of 2.4 gives left = 2.
        view.getDrawingRect(out);
        if (getDrawable() != null) {
            RectF border = getDrawable().getBorderInsets();
            out.left += Math.round(border.left);
            out.top += Math.round(border.top);
            out.right -= Math.round(border.right);
            out.bottom -= Math.round(border.bottom);
        }
    }

    /**
     * The child the host draws at position index of childCount, in z-index order.
     */
    public int getChildDrawingOrder(int childCount, int index) {
        return drawingOrder.getChildDrawingOrder(childCount, index);
    }

    /**
     * Recomputes the order, then invalidates so the next draw uses it.
     */
    public void resetDrawingOrder() {
        drawingOrder.refresh();
        ((ViewGroupHost) host).setChildrenDrawingOrderEnabled(drawingOrder.isDrawingOrderEnabled());
        host.invalidate();
    }

    public ClipMode getClipMode() {
        return clipMode;
    }

    public void setClipMode(ClipMode mode) {
        clipMode = mode;
    }

    public void setInterceptDisabled(boolean interceptDisabled) {
        this.interceptDisabled = interceptDisabled;
    }

    public boolean isInterceptDisabled() {
        return interceptDisabled;
    }

    /**
     * The logical child count from the clip array, not the host's count; it is 0 while clipping is
     * off.
     */
    public int getChildCount() {
        return childCount;
    }

    /**
     * Requires clipping to be enabled, because the array is null otherwise.
     */
    public View getChildView(int i) {
        return com.facebook.infer.annotation.Assertions.assertNotNull(childViews)[i];
    }

    public void addClippedView(View child, int index) {
        addClippedView(child, index, EMPTY_PARAMS);
    }

    /**
     * A negative index appends. The child goes into the logical array first, and
     * updateChildClipping then attaches it to the host only if its frame intersects the bounds.
     */
    public void addClippedView(View child, int index, ViewGroup.LayoutParams params) {
        com.facebook.infer.annotation.Assertions.assertNotNull(clipEnabled);
        com.facebook.infer.annotation.Assertions.assertNotNull(clipBounds);
        com.facebook.infer.annotation.Assertions.assertNotNull(childViews);

        index = index >= 0 ? index : childCount;
        insertChildView(child, index);
        int clippedChildCount = 0;
        for (int i = 0; i < index; i++) {
            if (childViews[i].getParent() == null) {
                clippedChildCount += 1;
            }
        }
        updateChildClipping(clipBounds, index, clippedChildCount);

        // The listener is registered after the first clip decision, so later moves of this child
        // go through onChildLayoutChanged.
        child.addOnLayoutChangeListener(layoutListener);
    }

    /**
     * The listener is removed first. An attached child is then removed from the host at its host
     * index, and the array is compacted.
     */
    public void removeClippedView(View child) {
        UiThreadUtil.assertOnUiThread();
        com.facebook.infer.annotation.Assertions.assertNotNull(clipEnabled);
        com.facebook.infer.annotation.Assertions.assertNotNull(clipBounds);
        com.facebook.infer.annotation.Assertions.assertNotNull(childViews);

        child.removeOnLayoutChangeListener(layoutListener);

        // The child must be in the array, because the index is used directly below.
        int index = indexOfChildView(child);
        if (childViews[index].getParent() != null) {
            int clippedChildCount = 0;
            for (int i = 0; i < index; i++) {
                if (childViews[i].getParent() == null) {
                    clippedChildCount += 1;
                }
            }
            host.removeViewsInLayout(index - clippedChildCount, 1);
        }
        removeChildView(index);
    }

    /**
     * Resets the logical count to 0 after dropping every listener and host child; the array keeps
     * its capacity.
     */
    public void removeAllClippedViews() {
        com.facebook.infer.annotation.Assertions.assertNotNull(clipEnabled);
        com.facebook.infer.annotation.Assertions.assertNotNull(childViews);
        for (int i = 0; i < childCount; i++) {
            childViews[i].removeOnLayoutChangeListener(layoutListener);
        }
        host.removeAllViewsInLayout();
        childCount = 0;
    }

    /**
     * Matches by identity and returns -1 when the view is absent.
     */
    private int indexOfChildView(View view) {
        final View[] children = com.facebook.infer.annotation.Assertions.assertNotNull(childViews);
        final int count = childCount;
        for (int i = 0; i < count; i++) {
            if (children[i] == view) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Inserting past the end throws. When the array is full, it grows by 12 while the gap is
     * opened. Example: length 12, count 12, insert at 5 gives a new length of 24, old slots 0-4
     * copied, 5-11 moved to 6-12, the child at 5, and a count of 13.
     */
    private void insertChildView(View child, int index) {
        View[] children = com.facebook.infer.annotation.Assertions.assertNotNull(childViews);
        final int childCount = this.childCount;
        final int childArrayLen = children.length;
        if (index == childCount) {
            if (childArrayLen == childCount) {
                childViews = new View[childArrayLen + 12];
                System.arraycopy(children, 0, childViews, 0, childArrayLen);
                children = childViews;
            }

            children[this.childCount++] = child;

        } else if (index < childCount) {
            if (childArrayLen == childCount) {
                childViews = new View[childArrayLen + 12];
                System.arraycopy(children, 0, childViews, 0, index);
                System.arraycopy(children, index, childViews, index + 1, childCount - index);
                children = childViews;
            } else {
                System.arraycopy(children, index, children, index + 1, childCount - index);
            }
            children[index] = child;
            ++this.childCount;

        } else {
            throw new IndexOutOfBoundsException("index=" + index + " count=" + childCount);
        }
    }

    /**
     * Shifts the later entries left and nulls the freed last slot. Example: count 4, remove at 1
     * copies slots 2-3 to 1-2, nulls slot 3, and leaves a count of 3.
     */
    private void removeChildView(int index) {
        View[] children = com.facebook.infer.annotation.Assertions.assertNotNull(childViews);
        final int childCount = this.childCount;
        if (index == childCount - 1) {
            children[--this.childCount] = null;
        } else if (index >= 0 && index < childCount) {
            System.arraycopy(children, index + 1, children, index, childCount - index - 1);
            children[--this.childCount] = null;
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    @Nullable
    public Rect getClipOverride() {
        return clipOverride;
    }

    public void setClipOverride(@Nullable Rect clipOverride) {
        this.clipOverride = clipOverride;
    }

    /**
     * The setters only store values; updateOverflow and the next draw apply them.
     */
    public void setOverflowX(@Nullable OverflowMode overflowX) {
        this.overflowX = overflowX;
    }

    public void setOverflowY(@Nullable OverflowMode overflowY) {
        this.overflowY = overflowY;
    }

    /**
     * With the config option off, every call invalidates here. With it on, attach and detach
     * invalidate only when they actually change the container.
     */
    public void updateOverflow() {
        if (hasOverflowScroll()) {
            attachScrollContainer();
        } else {
            detachScrollContainer();
        }
        if (!MSCRenderConfig.isViewAfterUpdateTransactionOpt()) {
            host.invalidate();
        }
    }

    /**
     * A StackOverflowError while clipping goes to the handler found for the host, then to a
     * ReactContext as a UiException, and is rethrown only when neither exists.
     */
    public void drawClipped(Canvas canvas) {
        com.meituan.msc.mmpviews.shell.clip.PathClipper
                .clipCanvas(this.getContext(), canvas, shadows);
        try {
            applyClip(canvas);
        } catch (StackOverflowError e) {
            final UiExceptionHandler uiException = UiExceptionHandlers.findHandler(host);
            if (uiException != null) {
                uiException.handleException(e);
            } else {
                if (getContext() instanceof ReactContext) {
                    ReactContext context = (ReactContext) getContext();
                    context.handleException(
                            new UiException("StackOverflowException", host, e));
                } else {
                    throw e;
                }
            }
        }
    }

    /**
     * Only both-hidden clips the canvas. Both-visible just clears the saved path, and any other
     * mix leaves the canvas unclipped. Example: a 100x80 host with a 4px border and a top-left
     * radius of 10 clips to (4,4,96,76) with top-left radii 6 and 6.
     */
    private void applyClip(Canvas canvas) {
        //只处理overflow:hidden，其余的先不支持。
        if (overflowX == null && overflowY == null) {
            return;
        }
        if (overflowX == OverflowMode.visible && overflowY == OverflowMode.visible) {
            if (path != null) {
                path.rewind();
            }
        } else if (overflowX == OverflowMode.hidden && overflowY == OverflowMode.hidden) {
            boolean isCustomClip = false;
            float l = 0, t = 0;
            float r = host.getWidth(), b = host.getHeight();

            if (getDrawable() != null) {
                RectF border = getDrawable().getBorderInsets();

                // Insets are applied only when at least one border width is positive.
                if (border.top > 0 || border.left > 0 || border.bottom > 0 || border.right > 0) {
                    l = l + border.left;
                    t = t + border.top;
                    r = r - border.right;
                    b = b - border.bottom;
                }

                float maxRadius = getDrawable().getBorderRadius();
                float borderRadiusLeftTop =
                        getDrawable().getCornerRadius(maxRadius, BorderRadii.Corner.TOP_LEFT);
                float borderRadiusRightTop =
                        getDrawable().getCornerRadius(maxRadius, BorderRadii.Corner.TOP_RIGHT);
                float borderRadiusRightBottom =
                        getDrawable().getCornerRadius(maxRadius, BorderRadii.Corner.BOTTOM_RIGHT);
                float borderRadiusLeftBottom =
                        getDrawable().getCornerRadius(maxRadius, BorderRadii.Corner.BOTTOM_LEFT);

                if (borderRadiusLeftTop > 0 || borderRadiusRightTop > 0
                        || borderRadiusRightBottom > 0 || borderRadiusLeftBottom > 0) {
                    isCustomClip = true;
                    if (path == null) {
                        path = new Path();
                    }
                    path.rewind();
                    // Each corner radius is reduced by the adjacent border widths and floored at
                    // 0, so the clip follows the inner curve of the border.
                    path.addRoundRect(new RectF(l, t, r, b), new float[] {
                            Math.max(borderRadiusLeftTop - border.left, 0),
                            Math.max(borderRadiusLeftTop - border.top, 0),
                            Math.max(borderRadiusRightTop - border.right, 0),
                            Math.max(borderRadiusRightTop - border.top, 0),
                            Math.max(borderRadiusRightBottom - border.right, 0),
                            Math.max(borderRadiusRightBottom - border.bottom, 0),
                            Math.max(borderRadiusLeftBottom - border.left, 0),
                            Math.max(borderRadiusLeftBottom - border.bottom, 0)
                    }, Path.Direction.CW);
                    canvas.clipPath(path);
                }
            }

            if (!isCustomClip) {
                // A plain rectangle is used when there is no drawable or no corner is rounded.
                canvas.clipRect(new RectF(l, t, r, b));
            }

        }

    }

    public boolean hasOverflowScroll() {
        return isScrollX() || isScrollY();
    }

    private boolean isScrollX() {
        return overflowX == OverflowMode.scroll
                || overflowX == OverflowMode.auto;
    }

    public boolean isScrollY() {
        return overflowY == OverflowMode.scroll
                || overflowY == OverflowMode.auto;
    }

    /**
     * Does nothing if already attached. Vertical scrolling wins when both axes scroll, and the
     * wrapper is inserted as the host's first child.
     */
    private void attachScrollContainer() {
        if (scrollContainer != null) {
            return;
        }
        scrollContainer = new ScrollContainerView(getContext(), this);
        if (isScrollY()) {
            overflowView = new OverflowScrollView(getContext(), this);
            overflowView.setVerticalScrollBarEnabled(false);
        } else if (isScrollX()) {
            overflowView = new OverflowHorizontalScrollView(getContext(), this);
            overflowView.setHorizontalScrollBarEnabled(false);
        }
        // Children are moved before the wrapper is added, so the wrapper itself is not moved into
        // the scroll container.
        moveChildren(host, scrollContainer);
        overflowView.addView(scrollContainer);
        host.addView(overflowView, 0);
        if (MSCRenderConfig.isViewAfterUpdateTransactionOpt()) {
            host.invalidate();
        }
    }

    /**
     * The content children are appended back to the host before the wrapper is removed; the
     * wrapper is then dropped along with the container.
     */
    private void detachScrollContainer() {
        if (scrollContainer != null) {
            moveChildren(scrollContainer, host);
            host.removeView(overflowView);
            if (MSCRenderConfig.isViewAfterUpdateTransactionOpt()) {
                host.invalidate();
            }

            overflowView = null;
            scrollContainer = null;
        }
    }

    /**
     * The children are snapshotted first because removeAllViews empties src; they are then
     * appended to dst in the same order.
     */
    private static void moveChildren(@NonNull ViewGroup src, @NonNull ViewGroup dst) {
        int childCount = src.getChildCount();
        View[] children = new View[childCount];
        for (int i = 0; i < childCount; i++) {
            children[i] = src.getChildAt(i);
        }
        src.removeAllViews();
        for (View child : children) {
            dst.addView(child);
        }
    }

    /**
     * While scrolling is attached, content indices refer to the scroll container, because the
     * host's only child is the wrapper.
     */
    public void addChildAt(View child, int index) {
        if (scrollContainer != null) {
            scrollContainer.addView(child, index);
        } else {
            host.addView(child, index);
        }
    }

    public void removeChildAt(int index) {
        if (scrollContainer != null) {
            scrollContainer.removeViewAt(index);
        } else {
            host.removeViewAt(index);
        }
    }

    /**
     * Counts content children, looking inside the scroll container when one exists.
     */
    public int getContentChildCount() {
        if (scrollContainer != null) {
            return scrollContainer.getChildCount();
        }
        return host.getChildCount();
    }

    public View getContentChildAt(int index) {
        if (scrollContainer != null) {
            return scrollContainer.getChildAt(index);
        }
        return host.getChildAt(index);
    }
}
