package com.meituan.msc.touch;

import android.view.MotionEvent;
import android.view.ViewGroup;

/**
 * Decides, before a container's own rule, whether it takes a touch away from its children.
 */
public interface TouchInterceptor {
    boolean onInterceptTouchEvent(ViewGroup view, MotionEvent event);
}
