package com.meituan.msc.mmpviews.msiviews;

import com.meituan.msc.jse.bridge.WritableMap;
import com.meituan.msc.uimanager.events.RCTEventEmitter;
import com.meituan.msc.uimanager.events.UIEvent;

/**
 * What the native picker reported (onChange, onCancel, onColumnChange...) for the picker component
 * with the given tag, with its data, sent to the page.
 */
public class PickerUiEvent extends UIEvent<PickerUiEvent> {

    private final String eventName;
    private final WritableMap data;

    public PickerUiEvent(String eventName, int viewTag, WritableMap data) {
        super(viewTag);
        this.eventName = eventName;
        this.data = data;
    }

    @Override
    public String getEventName() {
        return eventName;
    }

    @Override
    public WritableMap getEventData() {
        return data;
    }

    /**
     * Each choice the user makes is its own event.
     */
    @Override
    public boolean shouldCoalesce() {
        return false;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(rctEventEmitter.getPageId(), getViewTag(), getEventName(), data);
    }
}
