package com.meituan.msi.dispather;

import com.meituan.msi.bean.BroadcastEvent;

/**
 * Sends native events to the JS side of a container. {@link #broadcast} is for events every page
 * of the container listens to.
 */
public interface EventDispatcher {

    void dispatch(BroadcastEvent event);

    default void broadcast(BroadcastEvent event) {
        dispatch(event);
    }

    default void dispatchEvent(String eventName, Object data) {
        dispatch(new BroadcastEvent(eventName, data));
    }

    default void dispatch(String scope, String eventName, Object data) {
        dispatch(new BroadcastEvent(eventName, scope, data));
    }
}
