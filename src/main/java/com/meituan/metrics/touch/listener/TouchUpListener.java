package com.meituan.metrics.touch.listener;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * A touch listener that only wants to see events as they are dispatched.
 */
public abstract class TouchUpListener implements TouchListener {

    @Override
    public void onTouchEvent(Activity activity, MotionEvent ev) {
    }
}
