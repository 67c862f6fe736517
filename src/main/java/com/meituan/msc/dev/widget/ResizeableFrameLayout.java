/*
 * FrameLayout that the user can resize by dragging from within 20dp of any of its four edges. On
 * ACTION_DOWN, onInterceptTouchEvent checks whether the touch is near an edge and, if so, claims
 * the gesture. onTouchEvent then records the start point and, on ACTION_UP, applies the whole drag
 * at once to the MarginLayoutParams. The parent must therefore give this view margin-based layout
 * params.
 */
package com.meituan.msc.dev.widget;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meituan.msc.common.utils.DisplayUtils;
import com.meituan.msc.dev.aop.TouchEventAop;

public class ResizeableFrameLayout extends FrameLayout {
    public ResizeableFrameLayout(@NonNull Context context) {
        super(context);
    }

    public ResizeableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ResizeableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ResizeableFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private Point lastTouchPoint;
    private boolean edgeTouched;

    /**
     * True when the down point was near the left or top edge; otherwise the drag moves the right
     * or bottom edge.
     */
    private boolean leftEdge, topEdge;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        TouchEventAop.recordTouchMove(this, event);
        boolean handled = super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            leftEdge = Math.abs(event.getX()) < DisplayUtils.dpToPx(20.0F);
            topEdge = Math.abs(event.getY()) < DisplayUtils.dpToPx(20.0F);
            // Returning true for a down at an edge keeps the following events, including
            // ACTION_UP, coming to this view.
            if (edgeTouched) {
                lastTouchPoint = new Point((int) event.getX(), (int) event.getY());
                return true;
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (edgeTouched) {
                // Moves in between are ignored and only the net drag counts. A drag from the right
                // edge at x=300 released at x=350 adds 50px to the width. From the left edge, x=5
                // to x=-15 gives dx=-20, so the width grows by 20 and leftMargin drops by 20,
                // keeping the right side in place.
                float dx = event.getX() - lastTouchPoint.x;
                float dy = event.getY() - lastTouchPoint.y;
                ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
                if (leftEdge) {
                    lp.width -= dx;
                    lp.leftMargin += dx;
                } else {
                    lp.width += dx;
                }

                if (topEdge) {
                    lp.height -= dy;
                    lp.topMargin += dy;
                } else {
                    lp.height += dy;
                }
                setLayoutParams(lp);
            }
        }
        return handled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Any of the four edges counts, while onTouchEvent later only tells left from right
            // and top from bottom.
            edgeTouched =
                Math.abs(ev.getX()) < DisplayUtils.dpToPx(20.0F) ||
                    Math.abs(ev.getX() - getWidth()) < DisplayUtils.dpToPx(20.0F) ||
                    Math.abs(ev.getY()) < DisplayUtils.dpToPx(20.0F) ||
                    Math.abs(ev.getY() - getHeight()) < DisplayUtils.dpToPx(20.0F);
            return edgeTouched;
        }

        return super.onInterceptTouchEvent(ev);
    }
}
