/*
 * Builds a container that, with scaleArea on, takes over touch streams of two or more pointers
 * landing on a movable child and feeds them to a MultiTouchTracker. Move callbacks from the
 * tracker go to the first MPMoveView child, which is looked up on the first move and then kept.
 * Single-pointer events, and all events while scaleArea is off, fall through to MPViewGroup.
 */
package com.meituan.msc.mmpviews.moveable;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.meituan.msc.dev.aop.TouchEventAop;
import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.mmpviews.view.MPViewGroup;
import com.meituan.msc.uimanager.TaskInfo;

public class MPMoveAreaView extends MPViewGroup {
    private boolean scaleArea = false;
    private MultiTouchTracker gestureTracker;
    private MPMoveView moveView;

    public MPMoveAreaView(final Context context) {
        super(context);
    }

    public void setScaleArea(boolean scaleArea) {
        this.scaleArea = scaleArea;
        // The tracker is created once, lazily, and kept even if scaleArea is later turned off.
        if (this.gestureTracker == null) {
            this.initGestureTracker();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        // Interception is decided per event, and only while a second pointer is down.
        if (this.scaleArea && event.getPointerCount() > 1) {
            if (this.gestureTracker == null) {
                this.initGestureTracker();
            }
            return this.isMultiTouch(event);
        } else {
            return super.onInterceptTouchEvent(event);
        }
    }

    private boolean isMultiTouch(MotionEvent event) {
        // Uses the coordinates of pointer index 0, so the decision depends on what lies under the
        // first finger.
        int target = TaskInfo.findTargetTag(event.getX(), event.getY(), this);
        Context activity = this.getContext();
        // Without a ReactContext the tag cannot be resolved to a view, so the stream is never
        // intercepted.
        if (activity instanceof ReactContext) {
            //如果target是movable view，拦截
            return ((ReactContext) activity).getUIImplementation().resolveView(target) instanceof MPMoveView;
        } else {
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        TouchEventAop.recordTouchMove(this, event);
        if (this.scaleArea && event.getPointerCount() > 1) {
            // The tracker is non-null here, because scaleArea can only be true after setScaleArea,
            // which always creates it.
            this.gestureTracker.handleTouchEvent(event);
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    private void initGestureTracker() {
        this.gestureTracker = new MultiTouchTracker(this.getContext(), new MultiTouchTracker.MoveListenerAdapter() {
            @Override
            public boolean onMove(MultiTouchTracker tracker) {
                // Returning false when no movable child exists tells the tracker not to advance
                // its baseline spans.
                if (MPMoveAreaView.this.moveView == null) {
                    MPMoveAreaView.this.findMoveView();
                }

                if (MPMoveAreaView.this.moveView == null) {
                    return false;
                } else {
                    MPMoveAreaView.this.moveView.onMove(tracker);
                    return true;
                }
            }
        });
    }

    /**
     * Picks the first MPMoveView in child index order and leaves moveView null if none is found.
     */
    private void findMoveView() {
        if (this.getChildCount() <= 0) {
            return;
        }
        for (int i = 0; i < this.getChildCount(); ++i) {
            final View child = this.getChildAt(i);
            if (child instanceof MPMoveView) {
                this.moveView = (MPMoveView) this.getChildAt(i);
                return;
            }

        }

    }
}
