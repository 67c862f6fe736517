/*
 * Wraps a content view in a vertical layout whose header icon sits above the visible area and is
 * revealed by pulling down. onInterceptTouchEvent decides when a downward drag becomes a pull, and
 * onTouchEvent scrolls by half the drag. On release the layout either settles at -refreshHeight
 * and refreshes, or animates back to 0. The header shows either a loaded custom image or a
 * built-in rotating icon, driven through the shared handler. setTouchInterceptor must be called
 * before touches arrive, because the interceptor is used without a null check.
 */
package com.meituan.msc.modules.page.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.meituan.msc.common.utils.DisplayUtil;
import com.meituan.msc.common.utils.FileUtils;
import com.meituan.msc.dev.aop.TouchEventAop;
import com.meituan.msc.lib.R;
import com.meituan.msc.lib.interfaces.IFileModule;
import com.meituan.msc.modules.page.pullicon.PullLoadingIconConfig;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoDrawable;
import com.squareup.picasso.PicassoDrawableTarget;
import com.squareup.picasso.RequestCreator;

public class SwipeRefreshLayout extends LinearLayout {

    public interface OnRefreshListener {

        /**
         * Called when the list should be refreshed.
         */
        void onRefresh();
    }

    /**
     * The header's default full height. The icon's top margin, height and bottom margin in
     * initView add up to it (21 + 23 + 21 = 65 dp).
     */
    private static final int DEFAULT_HEIGHT = DisplayUtil.dpIntToPx(65);
    private static final int TOP_MARGIN = DisplayUtil.dpIntToPx(21);
    private static final int BOTTOM_SPACING = DisplayUtil.dpIntToPx(18);
    private static final int SPACING = DisplayUtil.dpIntToPx(3);

    private TouchInterceptor touchInterceptor;
    private OnRefreshListener refreshListener;
    /**
     * The last y position used for the drag math, updated on each accepted move. startY stays at
     * the point where the pull began.
     */
    private float downY;
    private float startY;
    private float downX;

    private int refreshHeight = DEFAULT_HEIGHT;

    /**
     * 当前是否处于下拉过程中
     */
    private boolean pulling = false;

    /**
     * 当前是否处于刷新过程中
     */
    public boolean refreshing = false;

    /**
     * 下拉刷新整体开关
     */
    private boolean enabled = true;

    public SwipeRefreshLayout(Context context) {
        super(context);
        initView();
    }

    public SwipeRefreshLayout setTouchInterceptor(TouchInterceptor callback) {
        this.touchInterceptor = callback;
        return this;
    }

    /**
     * Runs after the field initializers, so idleIconRes is already set. The negative top padding
     * equal to DEFAULT_HEIGHT keeps the header above the top edge until the layout scrolls to a
     * negative y.
     */
    private void initView() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        iconView = new ImageView(getContext());
        iconView.setImageDrawable(getResources().getDrawable(idleIconRes));
        LayoutParams layoutParams = new LayoutParams(DEFAULT_HEIGHT, DEFAULT_HEIGHT - SPACING - BOTTOM_SPACING - TOP_MARGIN);
        layoutParams.topMargin = TOP_MARGIN;
        layoutParams.bottomMargin = SPACING + BOTTOM_SPACING;
        addView(iconView, layoutParams);
        setPadding(0, -DEFAULT_HEIGHT, 0, 0);
    }

    public void setContentView(View contentView) {
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(contentView, layoutParams);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!enabled) {
            return false;
        }
        // When the interceptor claims the event, this layout stays out of it and the child gets
        // the event.
        if (touchInterceptor.shouldIntercept(ev)) {
            return false;
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = startY = ev.getY();
                downX = ev.getX();
                pulling = false;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                float deltaY = y - downY;
                float distanceY = Math.abs(deltaY);
                float distanceX = Math.abs(ev.getX() - downX);
                // A pull starts on a downward move of more than SPACING that is mostly vertical,
                // and only while canPull returns false; because the base canPull returns true,
                // this needs an override. downY then follows each accepted move, so later moves
                // re-enter this branch only while still heading down.
                if (distanceY > SPACING && deltaY >= 1 && !canPull() && distanceY > distanceX) {
                    if (!pulling) {
                        // startY is fixed at the first accepted move, so the scroll offset is
                        // counted from there rather than from the down point.
                        startY = y;
                    }
                    downY = y;
                    pulling = true;
                }
                break;
        }
        // While refreshing, every gesture is intercepted, so the content cannot scroll under an
        // open header.
        return pulling || refreshing;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        TouchEventAop.recordTouchMove(this, ev);
        if (!enabled) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = startY = ev.getY();
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                pulling = false;
                // The outcome depends on how far the header is shown. Example: with refreshHeight
                // 195 px, scrollY -200 gives -5 < 0, so the layout settles at -195 and refreshes.
                // scrollY -150 animates back to 0 and ends any refresh.
                float scrollYVal = getScrollY();
                if (scrollYVal + refreshHeight < 0) {
                    animateScrollTo(Math.round(-refreshHeight));
                    if (!refreshing) {
                        startRefresh();
                    }
                    refreshing = true;
                } else if (scrollYVal < 0) {
                    animateScrollTo(0);
                    if (refreshing) {
                        stopRefresh();
                    }
                    refreshing = false;
                } else {
                    if (refreshing) {
                        stopRefresh();
                    }
                    refreshing = false;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pulling || refreshing) {
                    downY = ev.getY();
                    updateScrollOnMove();
                    return true;
                }
            // A move that is not part of a pull falls through to the default handling.
            default:
                return super.onTouchEvent(ev);
        }
    }

    private boolean updateScrollOnMove() {
        int oldScrollYVal = this.getScrollY();
        // Half the drag distance, negative when dragging down: startY 100 and downY 300 give -100.
        // While refreshing, the header is already open, so the offset starts from -refreshHeight.
        int newScrollYVal = Math.round((startY - downY) / 2);
        if (refreshing) {
            newScrollYVal -= refreshHeight;
        }

        // Upward drags are clamped at 0, so this scrolling never moves past the top.
        if (newScrollYVal <= 0) {
            this.scrollTo(0, newScrollYVal);
        } else {
            this.scrollTo(0, 0);
        }

        return oldScrollYVal != newScrollYVal;
    }

    private ScrollAnimator scrollAnimator;

    /**
     * Any running animation is cancelled first, so two animators never move the scroll position at
     * once. Nothing is posted when the layout is already at the target.
     */
    protected final void animateScrollTo(int toY) {
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
        if (getScrollY() != toY) {
            scrollAnimator = new ScrollAnimator(getScrollY(), toY);
            post(scrollAnimator);
        }
    }

    final class ScrollAnimator implements Runnable {
        private final int fromY;
        private final int toY;
        private boolean running = true;
        private long startTime = -1;
        private int currentY = -1;
        private final Interpolator interpolator;

        public ScrollAnimator(int fromY, int toY) {
            this.fromY = fromY;
            this.toY = toY;
            interpolator = new OvershootInterpolator(2f);
        }

        /**
         * The first run only records the start time. Later runs map the elapsed time onto 0..1000
         * over 300 ms, apply the overshoot curve and scroll. At 1000 the curve gives 1, so
         * currentY equals toY and reposting every 10 ms stops.
         */
        public void run() {
            if (startTime == -1) {
                startTime = System.currentTimeMillis();
            } else {
                long normalizedTime = 1000 * (System.currentTimeMillis() - startTime) / 300;
                normalizedTime = Math.max(
                        Math.min(normalizedTime, 1000),
                        0);
                int deltaY = Math.round((fromY - toY) *
                        interpolator.getInterpolation(normalizedTime / 1000f));
                currentY = fromY - deltaY;
                scrollTo(0, currentY);
            }
            if (running && toY != currentY) {
                postDelayed(this, 10);
            }
        }

        public void cancel() {
            running = false;
            removeCallbacks(this);
        }
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * The programmatic counterpart of release: it opens or closes the header with animation, and
     * calls startRefresh or stopRefresh only when the state actually changes.
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            animateScrollTo(Math.round(-refreshHeight));
            if (!this.refreshing) {
                startRefresh();
            }
            this.refreshing = true;
        } else {
            animateScrollTo(0);
            if (this.refreshing) {
                stopRefresh();
            }
            this.refreshing = false;
        }
    }

    @Override
    public void setEnabled(boolean enable) {
        this.enabled = enable;
        if (!this.enabled) {
            setRefreshing(false);
        }
        super.setEnabled(enable);
    }

    private PullLoadingIconConfig pullLoadingIconConfig;
    protected ImageView iconView;
    private PicassoDrawable picassoDrawable;
    private String imageUrl;
    private IFileModule fileModule;

    public void setPullLoadingIconConfig(@NonNull PullLoadingIconConfig config, IFileModule fileService) {
        this.pullLoadingIconConfig = config;
        this.imageUrl = pullLoadingIconConfig.src;
        this.fileModule = fileService;
        // The header is never shorter than DEFAULT_HEIGHT. Example at density 3: a 40 dp icon is
        // 120 px, refreshHeight stays 195, and each margin becomes round(75 / 2.0) = 38 px,
        // centring the icon.
        this.refreshHeight = Math.max(DEFAULT_HEIGHT, DisplayUtil.dpIntToPx(pullLoadingIconConfig.height));
        MSCLogger.log("SwipeRefreshLayout", new Object[]{"setPullLoadingIconConfig mImageUrl:", this.imageUrl, ", mPullLoadingIconConfig:", this.pullLoadingIconConfig.toString(),
                "DEFAULT_HEIGHT:", DEFAULT_HEIGHT,
                ", mHeight:", refreshHeight});
        // Layout changes apply only when both config sizes are positive, the same test that
        // hasCustomIcon uses.
        if (pullLoadingIconConfig.width > 0 && pullLoadingIconConfig.height > 0) {
            LayoutParams lp = (LayoutParams) iconView.getLayoutParams();
            lp.width = DisplayUtil.dpIntToPx(pullLoadingIconConfig.width);
            lp.height = DisplayUtil.dpIntToPx(pullLoadingIconConfig.height);
            lp.topMargin = (int) Math.round((refreshHeight - DisplayUtil.dpIntToPx(pullLoadingIconConfig.height)) / 2.0);
            lp.bottomMargin = lp.topMargin;
            iconView.setLayoutParams(lp);
            // The padding follows refreshHeight, so a taller header stays hidden above the top
            // edge.
            setPadding(0, -refreshHeight, 0, 0);
            iconView.requestLayout();
        }
    }

    /**
     * Return whether the widget is currently refreshing.
     */
    public boolean isRefreshing() {
        return refreshing;
    }

    private int loadingIconRes = R.drawable.msc_page_refresh_loading_1;
    private int idleIconRes = R.drawable.msc_page_refresh_loading_0;
    private Handler handler = new Handler();
    protected int lastHeight = 0;

    /**
     * The listener is notified before the icon animation starts. lastHeight records the open
     * height until stopRefresh clears it.
     */
    private void startRefresh() {
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
        if (hasCustomIcon()) {
            startPicassoAnimation();
        } else {
            startFallbackAnimation();
        }
        lastHeight = refreshHeight;
    }

    private boolean hasCustomIcon() {
        return pullLoadingIconConfig != null && pullLoadingIconConfig.width > 0 && pullLoadingIconConfig.height > 0;
    }

    private void startFallbackAnimation() {
        iconView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        iconView.setImageDrawable(getResources().getDrawable(loadingIconRes));
        // Rotates the icon 30 more degrees every 60 ms and reposts itself with no end. It stops
        // only when the handler's callbacks are removed, by resetIcon or by detaching.
        Runnable runnable = new Runnable() {
            int angleStep = 1;

            @Override
            public void run() {
                iconView.setRotation(30 * angleStep);
                angleStep += 1;
                handler.postDelayed(this, 60);
            }
        };
        handler.postDelayed(runnable, 60);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Detaching removed the rotation callbacks, so a refresh still running when the view is
        // reattached restarts the rotation. Removing callbacks first prevents two rotation loops.
        if (refreshing && !hasCustomIcon()) {
            handler.removeCallbacksAndMessages(null);
            startFallbackAnimation();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    private void startPicassoAnimation() {
        if (picassoDrawable != null) {
            picassoDrawable.start();
        } else {
            RequestCreator requestCreator = FileUtils.loadImage(getContext().getApplicationContext(), imageUrl, fileModule);
            if (requestCreator != null) {
                requestCreator.a(new PicassoDrawableTarget() {
                    @Override
                    public void a(PicassoDrawable drawable, Picasso.LoadedFrom from) {
                        MSCLogger.log("SwipeRefreshLayout", new Object[]{"[LoadingIcon] onResourceReady picassoDrawable:", drawable});
                        picassoDrawable = drawable;
                        iconView.setImageDrawable(picassoDrawable);
                        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
                        picassoDrawable.start();
                    }

                    @Override
                    public void a(Exception e, Drawable errorDrawable) {
                        MSCLogger.log("SwipeRefreshLayout", new Object[]{"[LoadingIcon] onLoadFailed e:", e});
                        // The built-in rotating icon is used instead, so stopPicasso later finds
                        // no drawable and resets the icon.
                        picassoDrawable = null;
                        startFallbackAnimation();
                    }
                });
            } else {
                startFallbackAnimation();
            }
        }

    }

    private void stopRefresh() {
        if (hasCustomIcon()) {
            stopPicasso();
        } else {
            resetIcon();
        }
        lastHeight = 0;
    }

    private void resetIcon() {
        handler.removeCallbacksAndMessages(null);
        iconView.setImageDrawable(getResources().getDrawable(idleIconRes));
    }

    private void stopPicasso() {
        // Without a loaded drawable the built-in rotation may be running, so the icon is reset
        // instead.
        if (picassoDrawable != null) {
            picassoDrawable.stop();
        } else {
            resetIcon();
        }
    }

    public void setBackgroundTextStyle(boolean forBright) {
        int oldLoadingIconRes = loadingIconRes;
        int oldLidleIconRes = idleIconRes;
        loadingIconRes = forBright ? R.drawable.msc_page_refresh_loading_1 : R.drawable.msc_page_refresh_loading_1_white;
        idleIconRes = forBright ? R.drawable.msc_page_refresh_loading_0 : R.drawable.msc_page_refresh_loading_0_white;
        // With a custom icon the configured image stays. Otherwise only the image for the current
        // state is swapped, and only when its resource changed.
        if (!hasCustomIcon()) {
            if (refreshing && oldLoadingIconRes != loadingIconRes) {
                iconView.setImageDrawable(getResources().getDrawable(loadingIconRes));
            }
            if (!refreshing && oldLidleIconRes != idleIconRes) {
                iconView.setImageDrawable(getResources().getDrawable(idleIconRes));
            }
        }
    }

    /**
     * Consulted during interception; a pull can start only when this returns false.
     */
    public boolean canPull() {
        return true;
    }

    /**
     * Returning true from shouldIntercept keeps this layout from intercepting that event.
     */
    public interface TouchInterceptor {
        boolean shouldIntercept(MotionEvent ev);
    }
}
