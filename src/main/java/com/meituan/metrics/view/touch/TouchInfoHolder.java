/*
 * Holds the last finished gesture, set by TouchEventRecorder on each touch-up; it is null before
 * the first one.
 */
package com.meituan.metrics.view.touch;

/**
 * Keeps the last finished touch gesture.
 */
public class TouchInfoHolder {

    private static final TouchInfoHolder INSTANCE = new TouchInfoHolder();

    /**
     * Volatile, so other threads see the newest gesture.
     */
    private volatile TouchInfo touchInfo;

    public static TouchInfoHolder getInstance() {
        return INSTANCE;
    }

    public TouchInfo getTouchInfo() {
        return touchInfo;
    }

    void setTouchInfo(TouchInfo info) {
        touchInfo = info;
    }
}
