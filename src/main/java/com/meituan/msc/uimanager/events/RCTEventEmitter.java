package com.meituan.msc.uimanager.events;

import android.view.View;

import com.meituan.msc.jse.bridge.WritableMap;

import javax.annotation.Nullable;

/**
 * Delivers a view event of a page to the page's JS: the event name, the tag of the view it
 * happened on, and its data.
 */
public interface RCTEventEmitter {

    int getPageId();

    void receiveEvent(int pageId, int targetTag, String eventName, @Nullable WritableMap event);

    void receiveEvent(int pageId, int targetTag, String eventName, @Nullable WritableMap event, @Nullable View view);

    /**
     * An event that may be merged with a queued one of the same coalescing key.
     */
    default void receiveEvent(int pageId, int targetTag, String eventName, @Nullable WritableMap event, short coalescingKey) {
        receiveEvent(pageId, targetTag, eventName, event);
    }
}
