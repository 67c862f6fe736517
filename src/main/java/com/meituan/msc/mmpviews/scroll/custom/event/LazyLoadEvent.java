/*
 * Builds pooled events that tell the script side an item of a custom scroll list was built or
 * disposed, carrying only the item's index. obtain takes an instance from a four-slot synchronized
 * pool or creates one, then init sets the view tag, kind and index. onDispose hands the instance
 * back to the pool, so nothing may use an event after it is disposed. The kind picks the event
 * name, and the payload map is rebuilt on every dispatch or getEventData call.
 */
package com.meituan.msc.mmpviews.scroll.custom.event;

import android.support.v4.util.Pools;
import android.view.View;

import com.meituan.msc.jse.bridge.Arguments;
import com.meituan.msc.jse.bridge.WritableMap;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.uimanager.events.Event;
import com.meituan.msc.uimanager.events.RCTEventEmitter;

public class LazyLoadEvent extends Event<LazyLoadEvent> {

    private ItemEventType helper;
    private int index;

    private LazyLoadEvent(int viewTag, View scrollView) {
        super(viewTag, scrollView);
    }

    public enum ItemEventType {
        ITEM_BUILD("onItemBuild"), ITEM_DISPOSE("onItemDispose");
        private final String eventName;

        ItemEventType(String eventName) {
            this.eventName = eventName;
        }

        public String getName() {
            return this.eventName;
        }
    }

    /**
     * Keeps at most four idle instances; once it is full, released events are simply not kept.
     */
    private static final Pools.SynchronizedPool<LazyLoadEvent> POOL =
            new Pools.SynchronizedPool<>(4);


    public static LazyLoadEvent obtain(int scrollViewID, ItemEventType helper, int index, View scrollView) {
        LazyLoadEvent event = POOL.acquire();
        if (event == null) {
            event = new LazyLoadEvent(scrollViewID, scrollView);
        }
        // Runs for reused and new instances alike, because the constructor sets neither kind nor
        // index and a pooled one still holds its previous values.
        event.init(scrollViewID, helper, index);
        return event;
    }

    @Override
    public void onDispose() {
        super.onDispose();
        try {
            // SynchronizedPool.release throws if this instance is already in the pool, so a second
            // dispose is logged here instead of propagating.
            POOL.release(this);
        } catch (Throwable e) {
            MSCLogger.error("[LazyLoadEvent@onDispose]", null, new Object[]{e});
        }

    }

    private void init(int viewTag, ItemEventType helper, int index) {
        super.initEvent(viewTag);
        this.helper = helper;
        this.index = index;
    }

    @Override
    public String getEventName() {
        return this.helper.getName();
    }

    @Override
    public short getCoalescingKey() {
        return 0;
    }

    @Override
    public boolean canCoalesce() {
        // Returning false keeps every build or dispose notice separate instead of merging it with
        // a later one of the same kind.
        return false;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(rctEventEmitter.getPageId(), getViewTag(), getEventName(), buildPayload());
    }

    @Override
    public WritableMap getEventData() {
        return buildPayload();
    }

    private WritableMap buildPayload() {
        WritableMap eventData = Arguments.createMap();
        eventData.putInt("index", this.index);
        return eventData;
    }
}
