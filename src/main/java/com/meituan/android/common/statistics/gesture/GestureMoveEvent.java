/*
 * Holds one sampled gesture point: its coordinates, time, and a value p.
 */
package com.meituan.android.common.statistics.gesture;

/**
 * 用于存储手势滑动的点坐标、时间
 */
public class GestureMoveEvent {
    public float x,y;
    public long time;
    public float p;
}
