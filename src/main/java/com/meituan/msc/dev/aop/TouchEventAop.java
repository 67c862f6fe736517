/*
 * Passes the view and touch coordinates of each move event to FpsMonitor; down, up and other
 * actions are ignored.
 */
package com.meituan.msc.dev.aop;

import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;

import com.meituan.msc.dev.performance.FpsMonitor;

// region recordTouchMove
public class TouchEventAop {

    public static void recordTouchMove(View caller, @NonNull MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            FpsMonitor.getInstance().setScrollView(caller, event.getX(), event.getY());
        }
    }
    // endregion
}
