/*
 * Lifecycle and overlay-click events for the page container, recycled through a pool of up to
 * seven instances. obtain reuses a pooled event or builds a new one, then sets the view tag and
 * numeric type. The type alone decides the event name and the coalescing key. dispatch sends that
 * name with an empty payload to the emitter's page.
 */
package com.meituan.msc.mmpviews.pagecontainer;

import android.support.v4.util.Pools;
import android.view.View;

import com.meituan.msc.jse.bridge.Arguments;
import com.meituan.msc.jse.bridge.WritableMap;
import com.meituan.msc.uimanager.events.Event;
import com.meituan.msc.uimanager.events.RCTEventEmitter;

public class PageContainerEvent extends Event<PageContainerEvent> {

    private int eventType;

    private static final Pools.SynchronizedPool<PageContainerEvent> POOL = new Pools.SynchronizedPool<>(7);

    public static PageContainerEvent obtain(int tag, int eventType, View view) {

        PageContainerEvent event = POOL.acquire();
        if (event == null) {
            event = new PageContainerEvent(tag, eventType, view);
        } else {
            event.setView(view);
        }

        event.setViewTag(tag);
        event.eventType = eventType;

        return event;
    }

    public PageContainerEvent(int tag, int eventType, View view) {
        super(tag, view);
        this.eventType = eventType;
    }

    /**
     * Types 1 to 7 map to the names below, and any other value throws. obtain does not check the
     * type, so a bad type fails only when getEventName or dispatch reads it.
     */
    public static String eventNameOf(int eventType) {
        switch (eventType) {
            case 1:
                return "onBeforeEnter";
            case 2:
                return "onEnter";
            case 3:
                return "onAfterEnter";
            case 4:
                return "onBeforeLeave";
            case 5:
                return "onLeave";
            case 6:
                return "onAfterLeave";
            case 7:
                return "onClickOverlay";
            default:
                throw new IllegalStateException("Invalid page container event: " + eventType);
        }
    }

    @Override
    public String getEventName() {
        return eventNameOf(eventType);
    }

    @Override
    public short getCoalescingKey() {
        // Adding the type to the base gives different event types on one view different keys: with
        // a base of 0, onEnter gets 2 and onLeave gets 5.
        return (short) (eventType + getCoalescingBase());
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(rctEventEmitter.getPageId(), getViewTag(), getEventName(), getEventData(), getView());
    }

    @Override
    public WritableMap getEventData() {
        return Arguments.createMap();
    }
}
