/*
 * Carries a swiper's settled page index, item id and source to the page script as an
 * "onAnimationfinish" event. The constructor stores the three values, and dispatch sends them
 * through the emitter as the map from getEventData, along with this view's tag, the event name and
 * the coalescing key.
 */
package com.meituan.msc.mmpviews.swiper.events;

import android.view.View;

import com.meituan.msc.jse.bridge.Arguments;
import com.meituan.msc.jse.bridge.WritableMap;
import com.meituan.msc.uimanager.events.Event;
import com.meituan.msc.uimanager.events.RCTEventEmitter;

public class SwiperAnimationFinishEvent extends Event<SwiperAnimationFinishEvent> {

    private int current;
    private String currentItemId;
    private String source;

    public SwiperAnimationFinishEvent(int viewTag, int current, String currentItemId, String source, View view) {
        super(viewTag, view);
        this.current = current;
        this.currentItemId = currentItemId;
        this.source = source;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // The page id is read from the emitter at dispatch time rather than stored in the event.
        rctEventEmitter.receiveEvent(rctEventEmitter.getPageId(), getViewTag(), getEventName(), getEventData(), getCoalescingKey());
    }

    @Override
    public WritableMap getEventData() {
        WritableMap eventData = Arguments.createMap();
        eventData.putInt("current", current);
        // A null item id is sent as an empty string so the key always holds a string; source is
        // written as given.
        eventData.putString("currentItemId", currentItemId==null?"":currentItemId);
        eventData.putString("source", source);
        return eventData;
    }

    @Override
    public String getEventName() {
        return "onAnimationfinish";
    }
}
