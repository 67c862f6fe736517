/*
 * Sends the scroll, scroll-to-upper and scroll-to-lower events of a LazyLoadScrollView through the
 * UI manager's event dispatcher, building each one with ScrollEventFactory. The view's width and
 * height are sent as the content size. The caller asks shouldDispatch first, which throttles only
 * scroll events that have no movement.
 */
package com.meituan.msc.mmpviews.lazyload.event;

import android.os.SystemClock;

import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.mmpviews.lazyload.LazyLoadScrollView;

/**
 * Sends a lazily loaded list's scroll events to the page, at most one scroll event each 10 ms
 * unless the list really moved.
 */
public class ScrollStateTracker {

    private static final int MIN_EVENT_INTERVAL_MS = 10;
    /**
     * This start value lets the first call pass, since now minus (-11) is always more than 10.
     */
    private long lastEventTime = -MIN_EVENT_INTERVAL_MS - 1;

    public boolean shouldDispatch(int dx, int dy) {
        long now = SystemClock.uptimeMillis();
        // With calls at 100 ms and 105 ms and no movement, the gap of 5 is not over 10, so the
        // second call returns false; any nonzero dx or dy passes. The time is updated even on a
        // refusal.
        boolean dispatch = now - lastEventTime > MIN_EVENT_INTERVAL_MS || dx != 0 || dy != 0;
        lastEventTime = now;
        return dispatch;
    }

    public void dispatchScroll(LazyLoadScrollView view, float dx, float dy) {
        emit(view, ScrollEventFactory.ScrollEventType.ON_SCROLL, dx, dy);
    }

    public void dispatchScrollToUpper(LazyLoadScrollView view) {
        emit(view, ScrollEventFactory.ScrollEventType.SCROLL_TO_UPPER, 0, 0);
    }

    public void dispatchScrollToLower(LazyLoadScrollView view) {
        emit(view, ScrollEventFactory.ScrollEventType.SCROLL_TO_LOWER, 0, 0);
    }

    private void emit(LazyLoadScrollView view, ScrollEventFactory.ScrollEventType type, float dx, float dy) {
        // The event is not sent when the view does not live in a ReactContext.
        if (!(view.getContext() instanceof ReactContext)) {
            return;
        }
        ((ReactContext) view.getContext()).getUIManagerModule().getEventDispatcher().dispatchEvent(
                ScrollEventFactory.obtain(view.getId(), type, view.getScrollX(), view.getComputeScrollY(), dx, dy,
                        view.getWidth(), view.getHeight(), view));
    }
}
