/*
 * A UI event for one view tag that, when dispatched, sends "topClick" with an empty argument map
 * under the emitter's page id.
 */
package com.meituan.msc.views.view;

import com.meituan.msc.jse.bridge.Arguments;
import com.meituan.msc.uimanager.events.RCTEventEmitter;
import com.meituan.msc.uimanager.events.UIEvent;

public class TopClickEvent extends UIEvent<TopClickEvent> {

    public TopClickEvent(int viewTag) {
        super(viewTag);
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(rctEventEmitter.getPageId(), getViewTag(), getEventName(), Arguments.createMap());
    }

    @Override
    public String getEventName() {
        return "topClick";
    }

    @Override
    public boolean shouldCoalesce() {
        // Returning false keeps each click as its own event rather than merging it with others.
        return false;
    }
}
