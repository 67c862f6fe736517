package com.meituan.msc.mmpviews.style;

/**
 * Gives an implementer's horizontal and vertical scroll offsets and an orientation, each as an
 * int.
 */
public interface ScrollInfo {

    int getScrollLeft();

    int getScrollTop();

    int getOrientation();
}
