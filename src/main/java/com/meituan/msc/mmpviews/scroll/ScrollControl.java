package com.meituan.msc.mmpviews.scroll;

/**
 * A scrolling component that the page can scroll by offset (scroll-left, scroll-top, scroll into
 * view) and that a page reset brings back to its start.
 */
public interface ScrollControl {

    void setScrollLeft(double scrollLeft);

    void setScrollTop(double scrollTop);

    void scrollTo(int x, int y);

    /**
     * The extra offset (px) a scroll into view adds on each axis.
     */
    double getScrollIntoViewOffsetX();

    double getScrollIntoViewOffsetY();

    /**
     * Whether a reset of the page's scroll positions may scroll this component.
     */
    default boolean isResetScrollEnabled() {
        return true;
    }

    /**
     * Whether the component is in a state that can be reset now.
     */
    default boolean isScrollResettable() {
        return true;
    }
}
