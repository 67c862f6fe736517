package com.meituan.msc.mmpviews.lazyload.event;

import android.view.View;

import com.meituan.msc.mmpviews.scroll.ScrollEvent;

/**
 * Builds the scroll events of the page's lists: each list event is the scroll-view event of the
 * same meaning, so the page handles it the same way.
 */
public class ScrollEventFactory {

    public enum ScrollEventType {
        ON_SCROLL(com.meituan.msc.mmpviews.scroll.ScrollEventType.SCROLL),
        SCROLL_TO_UPPER(com.meituan.msc.mmpviews.scroll.ScrollEventType.SCROLL_TO_UPPER),
        SCROLL_TO_LOWER(com.meituan.msc.mmpviews.scroll.ScrollEventType.SCROLL_TO_LOWER);

        private final com.meituan.msc.mmpviews.scroll.ScrollEventType scrollViewType;

        ScrollEventType(com.meituan.msc.mmpviews.scroll.ScrollEventType scrollViewType) {
            this.scrollViewType = scrollViewType;
        }

        public String getName() {
            return com.meituan.msc.mmpviews.scroll.ScrollEventType.getJSEventName(scrollViewType);
        }
    }

    private ScrollEventFactory() {
    }

    public static ScrollEvent obtain(int viewId, ScrollEventType type, int scrollX, int scrollY, float dx, float dy,
                                     int contentWidth, int contentHeight, View view) {
        return ScrollEvent.obtain(viewId, type.scrollViewType, scrollX, scrollY, dx, dy, contentWidth, contentHeight, view);
    }
}
