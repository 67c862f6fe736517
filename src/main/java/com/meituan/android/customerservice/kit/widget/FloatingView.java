/*
 * Window-level view the user can drag with a finger. It edits the WindowManager.LayoutParams it
 * was added with and pushes them back through updateViewLayout on each move. All touches are
 * intercepted, a drag begins once the finger passes the touch slop, and the x/y offsets change
 * according to the window gravity. With edge snapping on, releasing a drag animates x over 300ms
 * to the nearer side, and a new touch cancels that animation. Touches that never become drags fall
 * through to normal view handling, so clicks still work.
 */
package com.meituan.android.customerservice.kit.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.meituan.msc.dev.aop.TouchEventAop;

public class FloatingView extends LinearLayout {

    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;

    /**
     * Window offsets and raw finger position captured on ACTION_DOWN; each move is applied as a
     * delta from these, not from the previous event.
     */
    private int downRawX, downRawY, startX, startY;
    private final int touchSlop;
    private boolean dragging;
    private boolean toEdge;
    private int screenWidth, screenHeight;
    private ValueAnimator edgeAnimator;

    public FloatingView(Context context) {
        this(context, null);
    }

    public FloatingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
        int heightPixels = context.getResources().getDisplayMetrics().heightPixels;
        // Stored as the short and the long side whatever the current orientation, so snapToEdge
        // can pick the span that matches the orientation at release time.
        screenWidth = Math.min(widthPixels, heightPixels);
        screenHeight = Math.max(widthPixels, heightPixels);

        initAnimator();
    }

    private void initAnimator() {
        edgeAnimator = new ValueAnimator();
        edgeAnimator.setDuration(300);
        edgeAnimator.setTarget(this);
        // Only started from snapToEdge, which runs after a touch has assigned layoutParams; the
        // window is updated only while the view is attached.
        edgeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float x = (float) animation.getAnimatedValue();
                layoutParams.x = (int) x;
                if (ViewCompat.isAttachedToWindow(FloatingView.this)) {
                    windowManager.updateViewLayout(FloatingView.this, layoutParams);
                }
            }
        });
    }

    public boolean isToEdge() {
        return toEdge;
    }

    public void setToEdge(boolean toEdge) {
        this.toEdge = toEdge;
    }

    private void snapToEdge() {
        boolean isPortrait = getContext().getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_PORTRAIT;
        int boundary = isPortrait ? screenWidth : screenHeight;
        int endX = 0;
        // With left/start gravity, x counts from the left and the view goes to the side its centre
        // is nearer: e.g. boundary 1080, width 200 and x 500 give a centre of 600 ≥ 540, so endX =
        // 880.
        if ((layoutParams.gravity & Gravity.LEFT) == Gravity.LEFT
                || (layoutParams.gravity & Gravity.START) == Gravity.START) {
            endX = layoutParams.x + getWidth() / 2 >= boundary / 2 ? boundary - getWidth() : 0;
        } else if ((layoutParams.gravity & Gravity.RIGHT) == Gravity.RIGHT
                || (layoutParams.gravity & Gravity.END) == Gravity.END) {
            // With right/end gravity, x counts from the right edge, so the same formula gives 0
            // for the right side or boundary minus width for the left side.
            endX = layoutParams.x + getWidth() / 2 >= boundary / 2 ? boundary - getWidth() : 0;
        } else if ((layoutParams.gravity & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL) {
            // For centred windows x is an offset from the middle, so the targets are ±(boundary -
            // width)/2, e.g. ±440 for 1080 and 200; the sign of x picks the side.
            endX = layoutParams.x  < 0 ? -(boundary - getWidth()) / 2 : (boundary - getWidth()) / 2;
        }
        edgeAnimator.setFloatValues(new float[]{layoutParams.x, endX});
        edgeAnimator.start();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event keeps children from receiving touches, so each gesture reaches
        // this view's onTouchEvent.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        TouchEventAop.recordTouchMove(this, event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                edgeAnimator.cancel();
                if (layoutParams == null) {
                    layoutParams = (WindowManager.LayoutParams) getLayoutParams();
                }
                startX = layoutParams.x;
                startY = layoutParams.y;
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                dragging = false;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (isToEdge()) {
                        snapToEdge();
                    }
                    // Returning here skips the superclass handling of the release, so a finished
                    // drag does not count as a click; the pressed state set on down is cleared by
                    // hand.
                    setPressed(false);
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                int curRawX = (int) event.getRawX();
                int curRawY = (int) event.getRawY();
                final int deltaX = curRawX - downRawX;
                final int deltaY = curRawY - downRawY;
                if (!dragging) {
                    // Squared distances avoid a square root: with a slop of 8, a move of (6, 6)
                    // gives 72 > 64 and starts the drag.
                    if (deltaX * deltaX + deltaY * deltaY > touchSlop * touchSlop) {
                        dragging = true;
                    }
                }
                if (dragging) {
                    moveBy(deltaX, deltaY);
                    return true;
                }
                break;

        }

        return super.onTouchEvent(event);
    }

    private void moveBy(int deltaX, int deltaY) {
        if (layoutParams == null) {
            layoutParams = (WindowManager.LayoutParams) getLayoutParams();
        }

        if ((layoutParams.gravity & Gravity.LEFT) == Gravity.LEFT
                || (layoutParams.gravity & Gravity.START) == Gravity.START) {
            layoutParams.x = startX + deltaX;
        } else if ((layoutParams.gravity & Gravity.RIGHT) == Gravity.RIGHT
                || (layoutParams.gravity & Gravity.END) == Gravity.END) {
            // Right/end and bottom gravity measure offsets from the far edge, so the finger delta
            // is subtracted there to keep the view under the finger.
            layoutParams.x = startX - deltaX;
        } else if ((layoutParams.gravity & Gravity.CENTER_HORIZONTAL) == Gravity.CENTER_HORIZONTAL) {
            layoutParams.x =  startX + deltaX ;
        }

        if ((layoutParams.gravity & Gravity.TOP) == Gravity.TOP) {
            layoutParams.y = startY + deltaY;
        } else if ((layoutParams.gravity & Gravity.BOTTOM) == Gravity.BOTTOM) {
            layoutParams.y = startY - deltaY;
        } else if ((layoutParams.gravity & Gravity.CENTER_VERTICAL) == Gravity.CENTER_VERTICAL) {
            layoutParams.y = startY + deltaY;
        }

        windowManager.updateViewLayout(this, layoutParams);
    }

}
