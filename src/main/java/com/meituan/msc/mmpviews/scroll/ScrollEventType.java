package com.meituan.msc.mmpviews.scroll;

/**
 * The events a scroll-view component sends, under the page's event names (on + the bind name).
 */
public enum ScrollEventType {
    SCROLL("onScroll"),
    BEGIN_DRAG("onDragstart"),
    END_DRAG("onDragend"),
    SCROLL_TO_UPPER("onScrolltoupper"),
    SCROLL_TO_LOWER("onScrolltolower");

    private final String jsEventName;

    ScrollEventType(String jsEventName) {
        this.jsEventName = jsEventName;
    }

    public static String getJSEventName(ScrollEventType type) {
        return type.jsEventName;
    }
}
