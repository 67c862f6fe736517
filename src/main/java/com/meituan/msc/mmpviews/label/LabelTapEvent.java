/*
 * Carries a label tap to the script side as an onLabelTap event whose data holds the tap's x and y
 * and a null index.
 */
package com.meituan.msc.mmpviews.label;

import android.view.View;

import com.meituan.msc.jse.bridge.Arguments;
import com.meituan.msc.jse.bridge.WritableMap;
import com.meituan.msc.uimanager.events.Event;
import com.meituan.msc.uimanager.events.RCTEventEmitter;

public class LabelTapEvent extends Event<LabelTapEvent> {

    private Double posX;
    private Double posY;

    public LabelTapEvent(int viewId, View view) {
        super(viewId, view);
    }

    /**
     * Call this before the event is dispatched, because getEventData reads both coordinates. It
     * returns this, so it can be chained onto the constructor.
     */
    LabelTapEvent setPosition(double x, double y) {
        posX = x;
        posY = y;
        return this;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        // Sent under the emitter's own page id, with this event's view tag, name and data.
        rctEventEmitter.receiveEvent(rctEventEmitter.getPageId(), getViewTag(), getEventName(), getEventData(), getView());
    }

    @Override
    public WritableMap getEventData() {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putDouble("x", posX);
        writableMap.putDouble("y", posY);
        writableMap.putNull("index");
        return writableMap;
    }

    @Override
    public String getEventName() {
        return "onLabelTap";
    }
}
