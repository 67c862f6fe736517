/*
 * Process-wide singleton, created on the first getInstance call through a holder class, that
 * passes a named event with a JSONObject payload to every registered listener in registration
 * order.
 */
package com.sankuai.titans.protocol.utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class JsEventCenter {

    /**
     * Listeners stay registered until removeListener.
     */
    private final List<Listener> listeners = new ArrayList<>();

    private JsEventCenter() {
    }

    public static JsEventCenter getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void addListener(Listener listener) {
        // Null listeners and listeners already in the list are skipped, so each listener is called
        // at most once per dispatch.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Listener listener) {
        // Removing a null or unregistered listener leaves the list unchanged.
        listeners.remove(listener);
    }

    /**
     * Listeners run one after another on the thread that calls dispatch, each receiving the same
     * JSONObject.
     */
    public void dispatch(String eventName, JSONObject message) {
        for (Listener listener : listeners) {
            listener.onEvent(eventName, message);
        }
    }

    public interface Listener {
        void onEvent(String eventName, JSONObject message);
    }

    private static class InstanceHolder {
        private static final JsEventCenter INSTANCE = new JsEventCenter();
    }
}
