/*
 * Carries a radio group's new value to the script side as an onChange event whose data is a map
 * with a single value entry.
 */
package com.meituan.msc.mmpviews.radio;

import android.view.View;

import com.meituan.msc.jse.bridge.Arguments;
import com.meituan.msc.jse.bridge.WritableMap;
import com.meituan.msc.uimanager.events.Event;
import com.meituan.msc.uimanager.events.RCTEventEmitter;

public class RadioChangeEvent extends Event<RadioChangeEvent> {
    private String value;

    public RadioChangeEvent(int viewTag, View view) {
        super(viewTag, view);
    }

    /**
     * Package-private and returns this, so the group can create the event and set its value in one
     * chain. Without this call the value entry is null.
     */
    RadioChangeEvent withValue(String value) {
        this.value = value;
        return this;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(rctEventEmitter.getPageId(), getViewTag(), getEventName(), getEventData(), getExtra());
    }

    @Override
    public WritableMap getEventData() {
        WritableMap map = Arguments.createMap();
        map.putString("value", value);
        return map;
    }

    @Override
    public String getEventName() {
        return "onChange";
    }
}
