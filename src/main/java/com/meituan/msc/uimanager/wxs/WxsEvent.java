/*
 * A UIEvent for WXS events triggered from script, built fluently by WxsController.sendEvent. Its
 * name, data, bubbles and stopAtOwner drive the shadow-tree walk in dispatchEvent. dispatch is
 * empty, so passing it through the RCTEventEmitter path sends nothing.
 */
package com.meituan.msc.uimanager.wxs;

import com.meituan.msc.jse.bridge.MSCWritableMap;
import com.meituan.msc.jse.bridge.WritableMap;
import com.meituan.msc.uimanager.events.RCTEventEmitter;
import com.meituan.msc.uimanager.events.UIEvent;

import org.json.JSONObject;

public class WxsEvent extends UIEvent {

    private int targetViewId = -1;
    private String eventName;
    private JSONObject eventData;
    private boolean bubbles;
    private boolean stopAtOwner;

    public WxsEvent(int viewTag) {
        super(viewTag);
    }

    public WxsEvent setTargetViewId(int targetViewId) {
        this.targetViewId = targetViewId;
        return this;
    }

    public WxsEvent setEventName(String eventName) {
        this.eventName = eventName;
        return this;
    }

    public WxsEvent setEventData(JSONObject eventData) {
        this.eventData = eventData;
        return this;
    }

    public WxsEvent setBubbles(boolean bubble) {
        this.bubbles = bubble;
        return this;
    }

    public WxsEvent setStopAtOwner(boolean stopAtOwner) {
        this.stopAtOwner = stopAtOwner;
        return this;
    }

    public boolean isBubbles() {
        return bubbles;
    }

    public boolean isStopAtOwner() {
        return stopAtOwner;
    }

    @Override
    public String getEventName() {
        return eventName;
    }

    /**
     * Creates an empty data object on first access, so the payload is never null; each call wraps
     * the same JSONObject.
     */
    @Override
    public WritableMap getEventPayload() {
        if (eventData == null) {
            eventData = new JSONObject();
        }
        return new MSCWritableMap(eventData);
    }

    @Override
    public void dispatch(RCTEventEmitter rctEventEmitter) {
    }
}
