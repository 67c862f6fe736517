/*
 * Carries a JSON array of values to the script side as an "onChange" event. Callers create it for
 * a view tag and fill it through setValue. dispatch then sends the emitter's page id, the view
 * tag, the name and a map holding the array under "value".
 */
package com.meituan.msc.mmpviews.switcher;

import android.view.View;

import com.meituan.msc.jse.bridge.Arguments;
import com.meituan.msc.jse.bridge.MSCReadableArray;
import com.meituan.msc.jse.bridge.ReadableArray;
import com.meituan.msc.jse.bridge.WritableMap;
import com.meituan.msc.uimanager.events.Event;
import com.meituan.msc.uimanager.events.RCTEventEmitter;

import org.json.JSONArray;

public class ArrayChangeEvent extends Event<ArrayChangeEvent> {
    private ReadableArray value;

    public ArrayChangeEvent(int viewTag, View view) {
        super(viewTag, view);
    }

    /**
     * Returns this so creating and filling the event can chain in one expression; if it is never
     * called, value stays null and that null is what getEventData puts under "value".
     */
    ArrayChangeEvent setValue(JSONArray values) {
        this.value = new MSCReadableArray(values);
        return this;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(rctEventEmitter.getPageId(), getViewTag(), getEventName(), getEventData(), getView());
    }

    @Override
    public WritableMap getEventData() {
        WritableMap eventData = Arguments.createMap();
        eventData.putArray("value", this.value);
        return eventData;
    }

    @Override
    public String getEventName() {
        return "onChange";
    }
}
