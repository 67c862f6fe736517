package com.meituan.msc.mmpviews.label;

/**
 * 处理label的点击事件
 */
public interface LabelTapHandler {

    /**
     * Checked before handleTap; when false, handleTap is not called.
     */
    boolean isTapEnabled();

    /**
     * Handle the event.
     */
    boolean handleTap(LabelTapEvent event);
}
