/*
 * Reports a checked state to the script side as an "onChange" event whose data map holds the flag
 * under "value". The flag is fixed when the event is built, and dispatch sends it with the view
 * tag and the emitter's page id.
 */
package com.meituan.msc.mmpviews.switcher;

import android.view.View;

import com.meituan.msc.jse.bridge.Arguments;
import com.meituan.msc.jse.bridge.WritableMap;
import com.meituan.msc.uimanager.events.Event;
import com.meituan.msc.uimanager.events.RCTEventEmitter;

public class BooleanChangeEvent extends Event<BooleanChangeEvent> {

    private boolean checked;

    public BooleanChangeEvent(int viewTag, boolean checked, View view) {
        super(viewTag, view);
        this.checked = checked;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(rctEventEmitter.getPageId(), getViewTag(), getEventName(), getEventData(), getView());
    }

    @Override
    public WritableMap getEventData() {
        WritableMap eventData = Arguments.createMap();
        eventData.putBoolean("value", checked);
        return eventData;
    }

    @Override
    public String getEventName() {
        return "onChange";
    }
}
