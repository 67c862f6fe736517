/*
 * Turns scroll changes and item build or dispose notices from a custom scroll view into events on
 * the UI manager's event dispatcher. Scroll events are made by ScrollEventFactory from the view's
 * offsets, size and the given deltas; item events are made by LazyLoadEvent and target the item's
 * parent shadow node. Views that are not MSCCustomScrollView are ignored and a null context drops
 * the event with a warning. shouldDispatch is a separate throttle whose only state is the time of
 * its previous call.
 */
package com.meituan.msc.mmpviews.scroll.custom.event;

import android.os.SystemClock;
import android.view.View;

import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.mmpviews.lazyload.event.ScrollEventFactory;
import com.meituan.msc.mmpviews.lazyload.event.ScrollEventFactory.ScrollEventType;
import com.meituan.msc.mmpviews.scroll.custom.MSCCustomScrollView;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.uimanager.ShadowNode;

public class ScrollEventHelper {
    private final int minEventInterval = 10;// minimum interval between dispatched scroll events, in ms
    /**
     * Starts one interval plus one ms below zero so the first shouldDispatch passes the time test
     * even at uptime 0: 0 - (-11) = 11 > 10.
     */
    private long lastEventTime = -1 * minEventInterval - 1;

    public void emitOnScroll(View scroller, float dx, float dy) {
        emitEvent(scroller, ScrollEventType.ON_SCROLL, dx, dy);
    }

    public void emitScrollToUpper(View scroller) {
        emitEvent(scroller, ScrollEventType.SCROLL_TO_UPPER);
    }

    public void emitScrollToLower(View scroller) {
        emitEvent(scroller, ScrollEventType.SCROLL_TO_LOWER);
    }

    private void emitEvent(View scroller, ScrollEventType scrollEventType) {
        emitEvent(scroller, scrollEventType, 0, 0);
    }

    private void emitEvent(View scroller, ScrollEventType scrollEventType, float dx, float dy) {
        if (!(scroller instanceof MSCCustomScrollView)) {
            return;
        }
        ReactContext reactContext = (ReactContext) scroller.getContext();
        if (reactContext == null) {
            MSCLogger.warn("[MListEventHelper@emitScrollEvent]", "reactContext: null while " + "emitEvent:" + scrollEventType.getName());
            return;
        }
        // The horizontal offset is read from the view itself, while the vertical one comes from
        // getComputeScrollY of the custom view.
        reactContext.getUIManagerModule().getEventDispatcher().dispatchEvent(ScrollEventFactory.obtain(scroller.getId(), scrollEventType,
                (int) scroller.getScrollX(), ((MSCCustomScrollView) scroller).getComputeScrollY(), dx, dy, scroller.getWidth(), scroller.getHeight(), scroller));
    }


    public void emitItemEvent(View scroller, LazyLoadEvent.ItemEventType eventType, int index, int itemTag) {
        if (!(scroller instanceof MSCCustomScrollView)) {
            return;
        }
        ReactContext reactContext = (ReactContext) scroller.getContext();
        if (reactContext == null) {
            MSCLogger.warn("[MListEventHelper@emitScrollEvent]", "reactContext: null while " + "emitEvent:" + eventType.getName());
            return;
        }
        ShadowNode item = reactContext.getUIImplementation().resolveShadowNode(itemTag);
        // When the item's shadow node or its parent is not found, the event is sent with
        // View.NO_ID as its target.
        int parent = item == null || item.getParent() == null ? View.NO_ID : item.getParent().getReactTag();
        reactContext.getUIManagerModule().getEventDispatcher().dispatchEvent(LazyLoadEvent.obtain(parent, eventType, index, scroller));
    }


    /**
     * True when more than 10 ms passed since the previous call or either delta is non-zero; e.g. a
     * call 4 ms after the last with dx = 0 and dy = 0 returns false. Every call resets the timer,
     * passing or not, so zero-delta calls arriving under 10 ms apart keep being filtered.
     */
    public boolean shouldDispatch(int dx, int dy) {
        long currentTime = SystemClock.uptimeMillis();
        boolean shouldDispatch = (currentTime - lastEventTime > minEventInterval
                // we only filter the events if they have not changed
                || dx != 0 || dy != 0);
        lastEventTime = currentTime;
        return shouldDispatch;
    }
}
