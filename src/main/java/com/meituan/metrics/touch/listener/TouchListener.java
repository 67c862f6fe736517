package com.meituan.metrics.touch.listener;

import android.app.Activity;
import android.view.MotionEvent;

/**
 * Sees the touch events of an activity: onDispatchTouchEvent before the window handles one,
 * onTouchEvent after.
 */
public interface TouchListener {

    void onDispatchTouchEvent(Activity activity, MotionEvent ev);

    void onTouchEvent(Activity activity, MotionEvent ev);
}
