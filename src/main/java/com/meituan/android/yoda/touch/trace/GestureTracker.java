package com.meituan.android.yoda.touch.trace;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Follows one gesture from its DOWN: whether the finger moved farther than the touch slop (a
 * swipe) or not (a tap).
 */
public class GestureTracker {
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean moved;

    public GestureTracker(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void track(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getRawX();
            downY = event.getRawY();
            moved = false;
        } else if (!moved) {
            float dx = event.getRawX() - downX;
            float dy = event.getRawY() - downY;
            moved = dx * dx + dy * dy > touchSlop * touchSlop;
        }
    }

    public boolean isMoved() {
        return moved;
    }
}
