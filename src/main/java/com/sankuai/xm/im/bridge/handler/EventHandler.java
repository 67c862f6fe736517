package com.sankuai.xm.im.bridge.handler;

import com.sankuai.xm.im.bridge.publish.JsonPublisher;

/**
 * A handler that also gets the publisher events go out through and the name of the container
 * that asked (BaseHandler.create hands both on).
 */
public abstract class EventHandler extends BaseHandler {

    private JsonPublisher publisher;
    private String event;

    public JsonPublisher getPublisher() {
        return publisher;
    }

    public void setPublisher(JsonPublisher publisher) {
        this.publisher = publisher;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }
}
