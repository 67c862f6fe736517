/*
 * Carries a modal's show or close request to the page as an event with an empty payload, tagged
 * with the modal's view tag and sent under the emitter's page id.
 */
package com.meituan.msc.views.modal;

import com.meituan.msc.jse.bridge.Arguments;
import com.meituan.msc.uimanager.events.RCTEventEmitter;
import com.meituan.msc.uimanager.events.UIEvent;

/**
 * "topShow" when a modal's dialog appears, "topRequestClose" when the back key asks to close it.
 */
public class ModalEvent extends UIEvent<ModalEvent> {

    private final String eventName;

    public ModalEvent(int viewTag, String eventName) {
        super(viewTag);
        this.eventName = eventName;
    }

    @Override
    public String getEventName() {
        return eventName;
    }

    @Override
    public boolean shouldCoalesce() {
        // Never merged with a pending event of the same kind, so every show and close request
        // reaches the page.
        return false;
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
        rctEventEmitter.receiveEvent(rctEventEmitter.getPageId(), getViewTag(), getEventName(), Arguments.createMap());
    }
}
