/*
 * Pull-to-refresh container. A downward pull can come from raw touch events
 * (onInterceptTouchEvent, then onTouchEvent) or from the target's nested scrolling (onNestedScroll
 * and onNestedPreScroll), and applyDragOffset scales it into a negative content scroll through the
 * subclass's setContentScroll. On release, onRelease compares getRefScrollY with the threshold. It
 * either holds the content at minus the threshold and reports a refresh, or animates back to 0 and
 * reports restore or abort, and ScrollAnimator performs those moves. Both paths share the flags
 * refreshing, dragging and nestedScrollActive, and an active nested scroll shuts the touch path
 * out. Each state change is reported to the script side as an MPRefreshEvent.
 */
package com.meituan.msc.mmpviews.refresh;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.NestedScrollingChild2;
import android.support.v4.view.NestedScrollingChildHelper;
import android.support.v4.view.NestedScrollingParent2;
import android.support.v4.view.NestedScrollingParentHelper;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AbsListView;

import com.meituan.msc.config.MSCRenderConfig;
import com.meituan.msc.dev.aop.TouchEventAop;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.mmpviews.shell.MPBaseViewGroup;
import com.sankuai.common.utils.ColorUtils;
import com.meituan.msc.mmpviews.style.AlignmentUtils;
import com.meituan.msc.uimanager.PixelUtil;
import com.meituan.msc.uimanager.UIEventDispatcher;

public abstract class MPBaseRefreshViewGroup extends MPBaseViewGroup implements NestedScrollingChild2, NestedScrollingParent2 {

    /**
     * Pull and release mapping used instead of the plain 0.5 factor when enableLimitedScroll is
     * set; built from the constructor's threshold and twice that value.
     */
    private final RefreshCurve dragHelper;

    private final NestedScrollingParentHelper parentHelper;

    private final NestedScrollingChildHelper childHelper;

    /**
     * When true, events carry dy in pixels, and triggerRefresh, finishRefreshing, abortRefresh and
     * applyDragOffset choose their alternative dy values.
     */
    private boolean useRefreshEvent;

    private boolean refreshing;

    /**
     * Latest finger Y of the drag; dragStartY minus this is the raw offset, which is negative for
     * a downward pull.
     */
    private float currentY;
    private float dragStartY;
    /**
     * Y at ACTION_DOWN during interception, used only to test the touch slop and direction.
     */
    private float interceptStartY;
    private boolean dragging;

    private boolean supportRefresh = false;

    private boolean refresherEnable = false;

    /**
     * Pull distance in pixels, 45 dp by default, past which a release starts a refresh; also the
     * content offset held while refreshing.
     */
    private int refreshThreshold;

    /**
     * 0 means no fill; dispatchDraw then paints only when the indicator is enabled.
     */
    private int refresherBackgroundColor;

    private RefreshStyleHandler indicator;

    private String defaultStyle;

    /**
     * Created lazily by animateTo and reused for every later animation.
     */
    private ScrollAnimator scrollAnimator = null;

    private boolean enableRefreshFix = false;

    private boolean enableLimitedScroll = false;

    /**
     * Raw pull built up by nested scrolling, in the same units as the touch offset: negative for a
     * downward pull, reset to 0 when a nested scroll starts or stops.
     */
    private float nestedOffset;
    /**
     * True between onNestedScrollAccepted and onStopNestedScroll; while set, both touch handlers
     * return false, so the two paths never drive the offset at once.
     */
    private boolean nestedScrollActive;
    /**
     * Marks that this nested gesture moved the offset, so onStopNestedScroll must run onRelease.
     */
    private boolean scrolledInNested;
    private boolean nestedEnabled;

    /**
     * Reused buffer that receives what the outer nested parent consumes in onNestedPreScroll.
     */
    private final int[] nestedScrollOffset = new int[2];

    public MPBaseRefreshViewGroup(Context context) {
        super(context);
        refreshThreshold = (int)PixelUtil.dpToPx(45.0F);
        refresherBackgroundColor = 0;
        if (context instanceof ReactContext) {
            useRefreshEvent = AlignmentUtils.isAlignDisabled((ReactContext) context, "RefreshEvent");
            enableRefreshFix = ((ReactContext) context).getRuntimeDelegate().enableRefreshFix();
            enableLimitedScroll = ((ReactContext) context).getRuntimeDelegate().enableLimitedRefreshScroll();
        }
        nestedEnabled = true;
        dragHelper = new RefreshCurve(refreshThreshold, refreshThreshold * 2.0F);
        parentHelper = new NestedScrollingParentHelper(this);
        childHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Example: height 1000 px with threshold 135 gives a target of min(1000, max(135, 300)) =
        // 300; height 200 gives 135. The target never exceeds the view height.
        if (enableLimitedScroll) {
            dragHelper.setCurrent(refreshThreshold);
            dragHelper.setTarget(Math.min(b - t, Math.max(refreshThreshold, (b - t) * 0.3f)));
        }
    }

    public void setEnableNested(boolean enabled) {
        nestedEnabled = enabled;
        setNestedScrollingEnabled(enabled);
    }

    public abstract void setContentScroll(int sx, int sy);

    public abstract int getRefScrollY();

    /**
     * Programmatic entry used by setRefresherTriggered. A repeated value is ignored, so no
     * duplicate event is sent. The animation only starts on a later post, so triggerRefresh still
     * reads the scroll position from before the move.
     */
    private void setRefreshing(boolean refreshing) {
        if (refreshing == this.refreshing) {
            return;
        }
        if (refreshing) {
            animateTo(Math.round(-getRefreshThreshold()));
            triggerRefresh();
        } else {
            animateTo(0);
            finishRefreshing();
        }
        this.refreshing = refreshing;
    }

    private int getRefreshThreshold() {
        return refreshThreshold;
    }

    /**
     * Converts the current content scroll back into raw drag units by undoing applyDragOffset's
     * scaling: without enableLimitedScroll, a scroll of -60 gives -120.
     */
    private int getDragScrollY() {
        if (enableLimitedScroll)
            return Math.round(dragHelper.releaseCurve(getRefScrollY()));
        else
            return Math.round(getRefScrollY() / 0.5f);
    }

    protected void setSupoortRefresh(boolean isOpen) {
        supportRefresh = isOpen;
    }

    /**
     * Both the subclass flag and the refresher-enabled prop must be on before any drag, nested
     * scroll or interception is handled.
     */
    public boolean canRefresh() {
        return supportRefresh && refresherEnable;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // While refreshing is possible, the request is not passed up for old AbsListView targets
        // or targets without nested scrolling
        if (canRefresh()) {
            // Returning here instead of calling super keeps this group's onInterceptTouchEvent
            // running for the gesture, because ViewGroup stops calling it once interception is
            // disallowed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP && getTargetView() instanceof AbsListView) {
                return;
            } else if (getTargetView() != null && !ViewCompat.isNestedScrollingEnabled(getTargetView())) {
                return;
            }
        }
        // Only reached when refreshing is off or the target takes part in nested scrolling, where
        // the nested callbacks carry the pull instead.
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Leaves the touch path when refreshing is off, during a nested scroll, or while
        // refreshing with a nested-scrolling target, since the nested callbacks then own the
        // offset.
        if (!canRefresh() || (nestedScrollActive || ((refreshing && getTargetView() != null) && (ViewCompat.isNestedScrollingEnabled(getTargetView()))))) {
            return false;
        }
        /**
         * There are only two conditions for refresh:
         * 1. Dragging downward, that is, original location is up
         * 2. Elastic state, refresh is true
         */
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                interceptStartY = currentY = ev.getY();
                break;

            case MotionEvent.ACTION_MOVE: {
                float dragY = ev.getY();
                float diff = dragY - interceptStartY;

                float touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // A drag starts only for a downward move past the touch slop (diff >= 1) while the
                // target is at its top. dragStartY is kept from the first qualifying move, so the
                // pull is measured from there and not from ACTION_DOWN.
                if (Math.abs(diff) > touchSlop && diff >= 1 && !canChildScrollUp()) {
                    if (!dragging) {
                        dragStartY = dragY;
                    }
                    currentY = dragY;
                    dragging = true;
                }
            }
            break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragging = false;
                break;

            default:
                break;
        }
        // While refreshing, every event is taken, so the finger can push the held content back up.
        return dragging || refreshing;
    }

    /**
     * With no target the content counts as scrollable, which blocks a pull from starting.
     */
    private boolean canChildScrollUp() {
        View target = getTargetView();
        if (target != null) {
            return target.canScrollVertically(-1);
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        TouchEventAop.recordTouchMove(this, ev);

        if (!canRefresh() || (nestedScrollActive || ((refreshing && getTargetView() != null) && (ViewCompat.isNestedScrollingEnabled(getTargetView()))))) {
            return false;
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming ACTION_DOWN keeps the rest of the gesture here; while refreshing, this
                // is also where the pull is measured from.
                currentY = dragStartY = ev.getY();
                return true;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // Only a real drag triggers onRelease, so a tap leaves the state alone.
                if (dragging) {
                    dragging = false;
                    onRelease();
                }
                return true;
            }

            case MotionEvent.ACTION_MOVE: {
                float dragY = ev.getY();
                if (!dragging && !refreshing) {
                    return true;
                }
                currentY = dragY;
                // Example: a finger 100 px below dragStartY gives -100, which applyDragOffset
                // turns into a content scroll of -50 without enableLimitedScroll.
                applyDragOffset(dragStartY - currentY, false);
                dragging = true;
                return true;
            }
        }
        return true;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int nestedScrollAxes, int type) {
        // Accepts only touch-driven vertical scrolls; with enableRefreshFix the nested path is
        // turned off entirely.
        if (!nestedEnabled) {
            return false;
        } else if (enableRefreshFix) {
            return false;
        } else {
            return canRefresh() && type == ViewCompat.TYPE_TOUCH && (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
        }
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int nestedScrollAxes, int type) {
        parentHelper.onNestedScrollAccepted(child, target, nestedScrollAxes, type);
        // Dispatch up to the nested parent
        startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL, type);
        // Reset for each nested gesture so that a pull from a previous gesture is not carried
        // over.
        nestedOffset = 0;
        scrolledInNested = false;
        nestedScrollActive = true;
  }
    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        if (type == ViewCompat.TYPE_TOUCH) {
            // Takes back an earlier pull when the content moves up, consuming only what returns
            // nestedOffset to 0. Example: nestedOffset -30, dy 50 gives consumed 30, and 20 is
            // left for the parent.
            if (dy > 0 && nestedOffset < 0) {
                if (dy > -nestedOffset) {
                    consumed[1] = (int) -nestedOffset;
                    nestedOffset = 0;
                } else {
                    nestedOffset+=dy;
                    consumed[1] = dy;
                }
                scrolledInNested = true;
                applyDragOffset(nestedOffset, false);
            } else if (dy < 0 && nestedOffset > 0) {
                if (dy < -nestedOffset) {
                    consumed[1] =(int) nestedOffset+ dy;
                    nestedOffset = 0;
                } else {
                    nestedOffset+=dy;
                    consumed[1] = dy;
                }
                scrolledInNested = true;
                applyDragOffset(nestedOffset, false);
            }else if (dy > 0 && refreshing && isOverscrolled()) {
                int offset;
                int dScrolly = getDragScrollY();
                if (dy > -dScrolly) {
                    consumed[1] = dScrolly+ dy;
                    offset = 0;
                } else {
                    offset = dScrolly+dy;
                    consumed[1] = dy;
                }
                scrolledInNested = true;
                applyDragOffset(offset, true);
            }
            // Now let our nested parent go in front of us
            final int[] parentConsumed = nestedScrollOffset;
            // Only the part this view did not consume is offered to the outer parent, and the
            // parent's share is added on.
            if (dispatchNestedPreScroll(dx - consumed[0], dy - consumed[1], parentConsumed, null, type)) {
                consumed[0] += parentConsumed[0];
                consumed[1] += parentConsumed[1];
            }
        } else {
            // Fling-driven scrolls never feed the pull; they go straight to the outer parent.
            dispatchNestedPreScroll(dx, dy, consumed, null, type);
        }
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        if (type == ViewCompat.TYPE_TOUCH) {
            // Downward scroll that the target could not use while at its top becomes pull: two
            // steps of -40 give nestedOffset -80 and a content scroll of -40.
            if (dyUnconsumed < 0 && !canChildScrollUp()) {
                nestedOffset+=dyUnconsumed;
                scrolledInNested = true;
                applyDragOffset(nestedOffset, false);
            } else if (refreshing && dyUnconsumed > 0 && isOverscrolled()) {
                nestedOffset += dyUnconsumed;
                scrolledInNested = true;
                applyDragOffset(nestedOffset, false);
            }
        } else {
            dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed,
                    dyUnconsumed, null, type);
        }
    }

    private boolean isOverscrolled() {
        return getRefScrollY() < 0;
    }

    @Override
    public void onStopNestedScroll(@NonNull View child, int type) {
        parentHelper.onStopNestedScroll(child, type);
        // Dispatch up our nested parent
        stopNestedScroll(type);
        nestedScrollActive = false;
        // onRelease runs only if this gesture moved the offset, so a plain nested scroll of the
        // content sends no restore or abort.
        if (scrolledInNested) {
           onRelease();
           nestedOffset=0;
           scrolledInNested = false;
        }
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Swallows the fling while the content is pulled down, so the fling cannot scroll the
        // target while the offset is shown.
        if (getDragView() != null && getRefScrollY() < 0) {
            return true;
        }
        return super.onNestedPreFling(target, velocityX, velocityY);
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        // Callbacks without a type are treated as touch scrolls.
        return onStartNestedScroll(child, target, axes, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        onNestedScrollAccepted(child, target, axes, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public void onStopNestedScroll(View target) {
        onStopNestedScroll(target, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        onNestedScroll(target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        onNestedPreScroll(target, dx, dy, consumed, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }

    @Override
    public boolean startNestedScroll(int axes, int type) {
        // The child-side methods forward to childHelper so that this view can pass scrolls up to
        // its own nested parent.
        return childHelper.startNestedScroll(axes, type);
    }

    @Override
    public void stopNestedScroll(int type) {
        childHelper.stopNestedScroll(type);
    }

    @Override
    public boolean hasNestedScrollingParent(int type) {
        return childHelper.hasNestedScrollingParent(type);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, @Nullable int[] offsetInWindow, int type) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed,
                dyUnconsumed, offsetInWindow, type);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed, @Nullable int[] offsetInWindow, int type) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }

    protected abstract View getDragView();

    /**
     * Decides the outcome from the current content scroll. Example with threshold 135: a scroll of
     * -150 gives -15 < 0, so the content settles at -135 and a refresh starts unless one is
     * already running. A scroll of -100 springs back to 0, with restore if refreshing and abort
     * otherwise. A scroll of 0 or more sends restore only if refreshing or, under
     * enableRefreshFix, when the target is at its top.
     */
    private void onRelease() {
        float scrollY = getRefScrollY();
        if (scrollY + getRefreshThreshold() < 0) {
            animateTo(Math.round(-getRefreshThreshold()));
            if (!refreshing) {
                triggerRefresh();
            }
            refreshing = true;
        } else if (scrollY < 0) {
            animateTo(0);
            if (refreshing) {
                finishRefreshing();
            } else {
                abortRefresh();
            }
            refreshing = false;
        } else {
            if (refreshing || (enableRefreshFix && !canChildScrollUp())) {
                finishRefreshing();
            }
            refreshing = false;
        }
    }

    private void triggerRefresh() {
        // Without useRefreshEvent, the reported dy is the current pull, read before any animation
        // has moved the content.
        if (useRefreshEvent) {
            sendRefreshEvent(MPRefreshEvent.ACTION_REFRESH, getRefreshThreshold());
        } else {
            sendRefreshEvent(MPRefreshEvent.ACTION_REFRESH, -getRefScrollY());
        }
        if (isIndicatorEnabled()) {
            indicator.start(this);
        }
    }

    private void finishRefreshing() {
        if (useRefreshEvent) {
            sendRefreshEvent(MPRefreshEvent.ACTION_RESTORE, 0);
        } else {
            sendRefreshEvent(MPRefreshEvent.ACTION_RESTORE, getRefreshThreshold());
        }
        if (isIndicatorEnabled()) {
            indicator.stop();
        }
    }

    private void abortRefresh() {
        if (useRefreshEvent) {
            sendRefreshEvent(MPRefreshEvent.ACTION_ABORT, 0);
        } else {
            sendRefreshEvent(MPRefreshEvent.ACTION_ABORT, -getRefScrollY());
        }
    }

    private void animateTo(int to) {
        // Cancels any animation in flight first, so only one ever drives setContentScroll; nothing
        // starts without a drag view or when the content is already at the target.
        if (scrollAnimator != null) {
            scrollAnimator.stop();
        }
        if (getDragView() != null && getRefScrollY() != to) {
            if (scrollAnimator == null) {
                scrollAnimator = new ScrollAnimator();
            }
            scrollAnimator.setRange(getRefScrollY(), to);
            scrollAnimator.start();
        }
    }

    private void applyDragOffset(float dragOffset, boolean skipTopReservation) {
        // Maps a raw pull to a content scroll. Example without enableLimitedScroll: dragOffset
        // -200 gives dy -100. While refreshing, unless skipTopReservation is set, the threshold is
        // subtracted so the content stays below the held area: -100 - 135 = -235. A positive
        // result would scroll the content up, so it is clamped to 0.
        int dy;
        if (enableLimitedScroll)
            dy = Math.round(dragHelper.pullCurve(dragOffset));
        else
            dy = Math.round(dragOffset * 0.5f);
        if (refreshing && !skipTopReservation) {
            dy -= getRefreshThreshold();
        }
        if (dy <= 0) {
            setContentScroll(0, dy);
        } else {
            setContentScroll(0, 0);
        }
        // While refreshing, drag progress is reported only under useRefreshEvent, and the reported
        // value is the pull as a positive number.
        if (useRefreshEvent || !refreshing) {
            sendRefreshEvent(MPRefreshEvent.ACTION_DRAG, -dy);
        }
    }

    private void sendRefreshEvent(int action, int dy) {
        // The context must be a ReactContext for the cast below.
        int viewId = getDelegate().getViewId();
        UIEventDispatcher.getEventDispatcher((ReactContext)getContext(), viewId).dispatchEvent(
                MPRefreshEvent.obtain(viewId, getTargetView(), action, dy, useRefreshEvent)
        );
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        View dragView = getDragView();
        // Fills the gap above the drag view, whose height is the pull: a scroll of -80 paints a
        // strip 80 px tall from the drag view's top. It is drawn before super.dispatchDraw so that
        // children paint over it.
        if (dragView != null && getRefScrollY() < 0 && (refresherBackgroundColor != 0 || isIndicatorEnabled())) {
            Rect bounds = new Rect(dragView.getLeft(), dragView.getTop(), dragView.getRight(), -getRefScrollY() + dragView.getTop());
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(refresherBackgroundColor);
            canvas.drawRect(bounds, paint);
            if (isIndicatorEnabled()) {
                indicator.draw(canvas, getRefScrollY(), getWidth(), bounds.height(), paint, getRefreshThreshold());
            }
        }
        super.dispatchDraw(canvas);
    }

    protected abstract View getTargetView();

    private boolean isIndicatorEnabled() {
        // The indicator is used only when the render config flag is on and a style handler exists
        // that reports itself enabled.
        return MSCRenderConfig.isScrollViewAPICompletionEnabled() && indicator != null && indicator.isEnabled();
    }

    public void setRefresherEnable(boolean refresherEnable) {
        this.refresherEnable = refresherEnable;
    }

    public void initIndicator() {
        // Needs refresherEnable and the default style set beforehand. A null style becomes black,
        // and anything other than black or white becomes none.
        if (refresherEnable && getDragView() != null) {
            if (defaultStyle == null) {
                defaultStyle = "black";
            } else if (!defaultStyle.equals("black") && !defaultStyle.equals("white")) {
                defaultStyle = "none";
            }
            if (indicator == null) {
                indicator = new RefreshStyleHandler();
            }
            indicator.setStyle(defaultStyle);
        }
    }

    public void setRefresherThreshold(double threshold) {
        // Truncates to whole pixels; dragHelper keeps the values it was built with until onLayout
        // resets them under enableLimitedScroll.
        refreshThreshold = (int)threshold;
    }

    public void setRefresherBackground(String background) {
        // 0 is passed as the fallback colour, and a 0 colour means dispatchDraw draws no fill of
        // its own.
        refresherBackgroundColor = ColorUtils.parseColor(background, 0);
    }

    public void setRefresherTriggered(boolean refreshing) {
        if (getDragView() != null) {
            if (refresherEnable) {
                setRefreshing(refreshing);
            }
        }
    }

    public void setRefresherDefaultStyle(String style) {
        this.defaultStyle = style;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Indicator bitmap resources follow window attachment: they are released here and ensured
        // again on attach.
        if (isIndicatorEnabled()) {
            indicator.release();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isIndicatorEnabled()) {
            indicator.ensureBitmap();
        }
    }

    /**
     * Posts itself every 10 ms to move the content from startOffset to endOffset over 300 ms on an
     * overshoot curve, so the content briefly passes the end before settling.
     */
    final class ScrollAnimator implements Runnable {

        private boolean running = true;
        private long startTime = -1;

        private int startOffset, endOffset;
        private int currentOffset = -1;

        private final Interpolator interpolator = new OvershootInterpolator(2.f);

        public void setRange(int from, int to) {
            this.startOffset = from;
            this.endOffset = to;
        }

        @Override
        public void run() {
            long current = System.currentTimeMillis();
            // Progress in thousandths, clamped to 0..1000: 150 ms elapsed gives 500. Example from
            // -135 to 0: at full progress the interpolation is 1, the offset is -135, and
            // currentOffset reaches 0, which ends the loop.
            final float duration = Math.max(Math.min((current - startTime) * 1000 / 300, 1000), 0);
            int offset = Math.round((startOffset - endOffset) * interpolator.getInterpolation((duration / 1000)));
            currentOffset = startOffset - offset;
            setContentScroll(0, currentOffset);
            // Stops reposting once stopped or at the end; stop also removes any pending post.
            if (running && endOffset != currentOffset) {
                postDelayed(this, 10);
            }
        }

        public void start() {
            startTime = System.currentTimeMillis();
            running = true;
            postDelayed(this, 10);
        }

        public void stop() {
            running = false;
            startTime = -1;
            currentOffset = -1;
            removeCallbacks(this);
        }
    }
}
