/*
 * Process-wide event dispatcher reached through a singleton that is created on first use. Each
 * dispatchEvent call invokes every registered listener in registration order on the caller's
 * thread. Adding and dispatching both lock the listener list, so the two never interleave.
 */
package com.sankuai.titans.protocol.utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EventBus {
    private final List<EventListener> listeners;

    private EventBus() {
        listeners = new ArrayList<>();
    }

    public static EventBus getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void addListener(EventListener listener) {
        if (listener == null) {
            return;
        }

        synchronized (listeners) {
            // Duplicates are ignored, so a listener added twice still receives each event once.
            if (listeners.contains(listener)) {
                return;
            }

            listeners.add(listener);
        }
    }

    public void dispatchEvent(String name, JSONObject detail) {
        synchronized (listeners) {
            for (EventListener listener : listeners) {
                if (listener == null) {
                    continue;
                }
                listener.onEvent(name, detail);
            }
        }
    }

    public interface EventListener {
        void onEvent(String name, JSONObject detail);
    }

    // 单例在使用到的时候初始化
    private static class InstanceHolder {
        private static final EventBus INSTANCE = new EventBus();
    }

}
