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
     * The extra offset (px) a scroll into view adds along the scroll axis.
     */
    void setScrollIntoViewOffset(double scrollIntoViewOffset);

    /**
     * Distance (px) from the start edge within which a scroll toward it reports scroll-to-upper.
     */
    void setUpperThreshold(int upperThreshold);

    /**
     * Distance (dp) from the end edge within which a scroll toward it reports scroll-to-lower.
     */
    void setLowerThreshold(int lowerThreshold);

    void setScrollWithAnimation(boolean scrollWithAnimation);

    void setShowScrollbar(boolean showScrollBar);

    void setEnableBackToTop(boolean enableBackToTop);

    void setEnhanced(boolean enhanced);

    boolean isPagingEnabled();

    /**
     * Whether the component lays out its items itself (a custom list) rather than as child views.
     */
    boolean isCustomScrollView();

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
