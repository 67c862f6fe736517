/*
 * Extends ViewPager so that it can page vertically: setOrientation(true) installs a transformer
 * that turns horizontal slides into vertical moves and a gesture detector, and touch events are
 * handed to the pager with X and Y swapped, then swapped back. In horizontal mode, when the
 * runtime allows it, the pager hands a swipe past its first or last page to the nearest ancestor
 * TouchInterceptController, and descendants can switch its own interception off through
 * setInterceptEnabled.
 */
package com.meituan.msc.mmpviews.swiper;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.meituan.msc.dev.aop.TouchEventAop;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.lib.interfaces.TouchInterceptController;

public class VerticalViewPager extends ViewPager implements TouchInterceptController {

    private boolean vertical = false;
    private GestureDetector gestureDetector;
    private float downX;
    private float downY;
    private int pressedItem;
    private boolean scrollEnabled = true;
    private ViewPager.PageTransformer pageTransformer;

    public VerticalViewPager(Context context) {
        super(context);
    }

    /**
     * Only true installs anything; a later call with false does not remove the transformer, but it
     * does stop the coordinate swapping.
     */
    public void setOrientation(boolean vertical) {
        this.vertical = vertical;
        if (!this.vertical) {
            return;
        }

        pageTransformer = new VerticalPageTransformer();
        setPageTransformer(true, pageTransformer);

        gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Claims mostly vertical drags, so the pager handles them instead of its children.
                return Math.abs(distanceY) > Math.abs(distanceX);
            }
        });
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // The pager reports horizontal scrolling exactly when it is not vertical, for either
        // direction.
        return !canScrollVertically(direction);
    }

    @Override
    public boolean canScrollVertically(int direction) {
        return vertical;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!vertical) {
            // app-service中判断是否需要拦截swiper事件
            if (!(getContext() instanceof ReactContext)
                    || !((ReactContext) getContext()).getRuntimeDelegate().allowTouchEventIntercept()) {
                return super.onInterceptTouchEvent(ev);
            }

            boolean handled = super.onInterceptTouchEvent(ev);
            int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downX = ev.getX();
                    downY = ev.getY();
                    pressedItem = getCurrentItem();
                    scrollEnabled = true;
                    // On each new press the ancestor is told not to intercept, so the swiper sees
                    // the moves first.
                    setParentIntercept(this, false);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                        // Example: on the first page, a finger moving right is a swipe before page
                        // 0, so the gesture is given to the ancestor and the pager declines it.
                        if ((pressedItem == 0 && downX < ev.getX()) || (pressedItem == getAdapter().getCount() - 1 && downX > ev.getX())) {
                            if (scrollEnabled) {
                                setParentIntercept(this, true);
                                handled = false;
                            }
                        } else {
                            handled = scrollEnabled;
                        }
                    }
                    break;
                default:
                    break;
            }
            // When a descendant has turned interception off, the pager never intercepts.
            return scrollEnabled ? handled : false;
        }

        // swapXY is its own inverse, so the second call restores the event before the detector
        // reads it.
        boolean handled = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev);
        if (vertical) {
            if (gestureDetector.onTouchEvent(ev)) {
                return true;
            }
        }
        return handled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        TouchEventAop.recordTouchMove(this, ev);

        if (!vertical) {
            return super.onTouchEvent(ev);
        }

        boolean handled = super.onTouchEvent(swapXY(ev));
        swapXY(ev);
        if (vertical) {
            if (gestureDetector.onTouchEvent(ev)) {
                return true;
            }
        }
        return handled;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The page margin is taken off both widths passed to ViewPager.
        super.onSizeChanged(w - getPageMargin(), h, oldw - getPageMargin(), oldh);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
        // The adapter must be a ViewPagerAdapter; after a jump the primary page is given the
        // position-0 transform at once.
        if (pageTransformer != null && ((ViewPagerAdapter) getAdapter()).getPrimaryView() != null) {
            pageTransformer.transformPage(((ViewPagerAdapter) getAdapter()).getPrimaryView(), 0);
        }
    }

    private MotionEvent swapXY(MotionEvent ev) {
        if (vertical) {
            float width = getWidth();
            float height = getHeight();

            // Coordinates are rescaled to the other axis. Example: in a 300x600 view, a touch at
            // (30, 120) becomes (120 / 600 * 300, 30 / 300 * 600) = (60, 60).
            float newX = (ev.getY() / height) * width;
            float newY = (ev.getX() / width) * height;

            ev.setLocation(newX, newY);
        }
        return ev;
    }

    private static final class VerticalPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            // Example: at position 0.5 a 400px-tall page is shifted back by half its width and
            // down 200px, so the slide runs vertically.
            int pageWidth = view.getWidth();
            int pageHeight = view.getHeight();

            if (position < -1) { // [-Infinity,-1)
                // 此页面完全滑出顶部之外

                view.setAlpha(0);

            } else if (position <= 1) { // [-1,1]

                // Counteract the default slide transition
                view.setAlpha(1);

                // 抵消横向平移
                view.setTranslationX(pageWidth * -position);
                // 按位置纵向平移
                view.setTranslationY(position * pageHeight);

            } else { // (1,+Infinity]
                // 此页面在底部之外
                view.setAlpha(0);
            }

        }
    }


    /**
     * Walks up the parent chain and stops at the first ancestor that implements
     * TouchInterceptController.
     */
    private void setParentIntercept(View view, boolean intercept) {
        View parent = view;
        while ((parent.getParent()) instanceof View) {
            parent = (View) parent.getParent();
            if (parent instanceof TouchInterceptController) {
                ((TouchInterceptController) parent).setInterceptEnabled(intercept);
                return;
            }
        }
    }

    @Override
    public void setInterceptEnabled(boolean allowed) {
        this.scrollEnabled = allowed;
    }
}
