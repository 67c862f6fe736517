package com.sankuai.titans.protocol.webcompat.jshost;

/**
 * Sends a page event with its payload to the subscribers of that event.
 */
public abstract class BaseJsEventDispatcher {

    public abstract <T> void publish(String event, T t);

    /**
     * Receives one event type; {@link #getEventType()} is the payload class it accepts.
     */
    public interface Subscriber {
        Class<?> getEventType();

        void onEvent(String event, Object payload);
    }
}
