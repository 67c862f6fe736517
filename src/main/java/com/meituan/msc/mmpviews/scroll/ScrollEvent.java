/*
 * Carries one scroll-related event from a native scroller to the JS side. Callers get an instance
 * through obtain, which reuses a pooled object or creates one, then fills every field through
 * init. dispatch or getEventData turns the stored pixel values into a map in DIP units, and the
 * map's keys depend on the event type. onDispose hands the instance back to the shared pool, so it
 * must not be used after disposal.
 */
package com.meituan.msc.mmpviews.scroll;

import android.support.annotation.Nullable;
import android.support.v4.util.Pools;
import android.view.View;

import com.meituan.msc.jse.bridge.Arguments;
import com.meituan.msc.jse.bridge.WritableMap;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.uimanager.PixelUtil;
import com.meituan.msc.uimanager.events.Event;
import com.meituan.msc.uimanager.events.RCTEventEmitter;

public class ScrollEvent extends Event<ScrollEvent> {
    private double deltaX;
    private double deltaY;
    @Nullable
    private ScrollEventType type;
    private int scrollLeft;
    private int scrollTop;
    private int scrollWidth;
    private int scrollHeight;

    /**
     * Shared across threads; it holds at most three idle events, and the pool drops any release
     * beyond that.
     */
    private static final Pools.SynchronizedPool<ScrollEvent> POOL = new Pools.SynchronizedPool<>(3);

    /**
     * 获取scroll事件对象
     *
     * @param viewId 事件携带的view Id
     * @param type 事件类型
     * @param scrollX view的滚动x
     * @param scrollY view的滚动y
     * @param dx x方向的增量，END_DRAG事件中作为x方向速度
     * @param dy y方向的增量，END_DRAG事件中作为y方向速度
     * @param contentWidth scrollView的内容宽
     * @param contentHeight scrollView的内容高
     * @param view 事件关联的view
     */
    public static ScrollEvent obtain(
            int viewId,
            ScrollEventType type,
            int scrollX,
            int scrollY,
            float dx,
            float dy,
            int contentWidth,
            int contentHeight,
            View view) {
        // A pooled event keeps its old view and fields, so the view is reset here and init
        // overwrites every other field before the event is returned.
        ScrollEvent event = POOL.acquire();
        if (event == null) {
            event = new ScrollEvent(viewId, view);
        } else {
            event.setView(view);
        }
        event.init(viewId, type, scrollX, scrollY, dx, dy, contentWidth, contentHeight);
        return event;
    }

    @Override
    public void onDispose() {
        try {
            // Releasing an instance that is already in the pool throws, so the error is logged
            // instead of escaping disposal.
            POOL.release(this);
        } catch (Throwable throwable) {
            MSCLogger.error("[ScrollEvent@onDispose]", null, throwable);
        }
    }

    public ScrollEvent(int viewTag, View view) {
        super(viewTag, view);
    }

    /**
     * Runs on every obtain, for both fresh and pooled events, and passes the view tag on to the
     * base event.
     */
    private void init(int viewTag, ScrollEventType type, int scrollLeft, int scrollTop, float deltaX, float deltaY, int scrollWidth, int scrollHeight) {
        super.initEvent(viewTag);
        this.type = type;
        this.scrollLeft = scrollLeft;
        this.scrollTop = scrollTop;
        this.deltaX = deltaX;
        this.deltaY = deltaY;
        this.scrollWidth = scrollWidth;
        this.scrollHeight = scrollHeight;
    }

    @Override
    public String getEventName() {
        // type is null only before init, which obtain always runs, so the assertion fails only for
        // an event built directly with the public constructor.
        return ScrollEventType.getJSEventName(com.facebook.infer.annotation.Assertions.assertNotNull(type));
    }

    @Override
    public short getCoalescingKey() {
        return getDefaultCoalescingKey();
    }

    @Override
    public boolean isScrollEvent() {
        return type == ScrollEventType.SCROLL;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // Builds a new data map on each dispatch, so the same event can be dispatched or queried
        // more than once.
        rctEventEmitter.receiveEvent(rctEventEmitter.getPageId(), getViewTag(), getEventName(), createEventData(), getView());
    }

    /**
     * SCROLL sends deltas, position and content size. BEGIN_DRAG sends only position, and END_DRAG
     * reuses the delta fields as velocity in a nested map. The scroll-to-edge types send only a
     * direction, and any other type yields an empty map. Every length goes through pixel-to-DIP
     * conversion.
     */
    private WritableMap createEventData() {
        WritableMap eventData = Arguments.createMap();
        if (type == ScrollEventType.SCROLL) {
            eventData.putDouble("deltaX", PixelUtil.toDIPFromPixel((float) deltaX));
            eventData.putDouble("deltaY", PixelUtil.toDIPFromPixel((float) deltaY));
            eventData.putDouble("scrollLeft", PixelUtil.toDIPFromPixel(scrollLeft));
            eventData.putDouble("scrollTop", PixelUtil.toDIPFromPixel(scrollTop));
            eventData.putDouble("scrollWidth", PixelUtil.toDIPFromPixel(scrollWidth));
            eventData.putDouble("scrollHeight", PixelUtil.toDIPFromPixel(scrollHeight));
        } else if (type == ScrollEventType.SCROLL_TO_LOWER) {
            eventData.putString("direction", "bottom");
        } else if (type == ScrollEventType.SCROLL_TO_UPPER) {
            eventData.putString("direction", "top");
        } else if (type == ScrollEventType.BEGIN_DRAG) {
            eventData.putDouble("scrollLeft", PixelUtil.toDIPFromPixel(scrollLeft));
            eventData.putDouble("scrollTop", PixelUtil.toDIPFromPixel(scrollTop));
        } else if (type == ScrollEventType.END_DRAG) {
            eventData.putDouble("scrollLeft", PixelUtil.toDIPFromPixel(scrollLeft));
            eventData.putDouble("scrollTop", PixelUtil.toDIPFromPixel(scrollTop));
            WritableMap velocity = Arguments.createMap();
            velocity.putDouble("x", PixelUtil.toDIPFromPixel((float) deltaX));
            velocity.putDouble("y", PixelUtil.toDIPFromPixel((float) deltaY));
            eventData.putMap("velocity", velocity);
        }
        return eventData;
    }

    @Override
    public WritableMap getEventData() {
        return createEventData();
    }
}
