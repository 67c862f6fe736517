package com.meituan.metrics.view.touch;

/**
 * The last touch gesture: where it went down and up, when, and whether it moved (a scroll rather
 * than a click).
 */
public class TouchInfo {
    public float downX;
    public float downY;
    public float upX;
    public float upY;
    public long downTime;
    public long upTime;
    public boolean moved;
}
