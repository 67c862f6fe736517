package com.meituan.banma.bioassay.bean;

/**
 * 检测框范围
 */
public class ValidArea {
    /**
     * x0 左上角的横坐标
     * y0 左上角的竖坐标
     * x1 右下角的横坐标
     * y1 右下角的竖坐标
     */
    public float x0;
    /**
     * Nothing here checks that x0 ≤ x1 or y0 ≤ y1.
     */
    public float y0;
    public float x1;
    public float y1;
}
