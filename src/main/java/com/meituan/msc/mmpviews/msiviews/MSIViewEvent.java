package com.meituan.msc.mmpviews.msiviews;

import android.view.View;

import com.meituan.msc.jse.bridge.WritableMap;
import com.meituan.msc.uimanager.events.Event;
import com.meituan.msc.uimanager.events.RCTEventEmitter;

/**
 * An event an MSI component view (picker, input...) sends to the page under the component's own
 * event name, with the data the component built.
 */
public class MSIViewEvent extends Event<MSIViewEvent> {

    private final String eventName;
    private final WritableMap data;

    public MSIViewEvent(String eventName, int viewTag, WritableMap data, View view) {
        super(viewTag, view);
        this.eventName = eventName;
        this.data = data;
    }

    @Override
    public boolean shouldCoalesce() {
        return false;
    }

    @Override
    public String getEventName() {
        return eventName;
    }

    @Override
    public WritableMap getEventData() {
        return data;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(rctEventEmitter.getPageId(), getViewTag(), eventName, data, getView());
    }
}
