/*
 * Packages a swiper page change as an "onChange" event. The constructor stores index, item id and
 * source, and dispatch sends them through the emitter as a map, with this view's tag and the
 * emitter's page id. The payload has the same shape as the animation-finish event; only the event
 * name differs.
 */
package com.meituan.msc.mmpviews.swiper.events;

import android.view.View;

import com.meituan.msc.jse.bridge.Arguments;
import com.meituan.msc.jse.bridge.WritableMap;
import com.meituan.msc.uimanager.events.Event;
import com.meituan.msc.uimanager.events.RCTEventEmitter;

public class SwiperChangeEvent extends Event<SwiperChangeEvent> {

    private int current;
    private String currentItemId;
    private String source;

    public SwiperChangeEvent(int viewTag, int current, String currentItemId, String source, View view) {
        super(viewTag, view);
        this.current = current;
        this.currentItemId = currentItemId;
        this.source = source;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(rctEventEmitter.getPageId(), getViewTag(), getEventName(), getEventData(), getCoalescingKey());
    }


    // 返回rctEventEmitter.receiveEvent方法第四个参数eventData
    @Override
    public WritableMap getEventData() {
        WritableMap eventData = Arguments.createMap();
        eventData.putInt("current", current);
        // A null item id becomes "" so the script side always gets a string; current is written
        // unchanged, including any negative value.
        eventData.putString("currentItemId", currentItemId == null ? "" : currentItemId);
        eventData.putString("source", source);
        return eventData;
    }

    // 返回rctEventEmitter.receiveEvent方法第三个参数eventName
    @Override
    public String getEventName() {
        return "onChange";
    }
}
