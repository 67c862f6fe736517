/*
 * Delivers a published event to the subscribers stored under that event name. The lookup and every
 * delivery happen while holding the map's lock.
 */
package com.sankuai.titans.base.jshost;

import android.text.TextUtils;

import com.sankuai.titans.protocol.webcompat.jshost.BaseJsEventDispatcher;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JsEventDispatcher extends BaseJsEventDispatcher {
    private Map<String, List<Subscriber>> listeners = new HashMap<>();

    @Override
    public <T> void publish(String event, T t) {
        // A null or empty event name is dropped before the lock is taken.
        if (TextUtils.isEmpty(event)) {
            return;
        }
        synchronized (listeners) {
            List<Subscriber> list = listeners.get(event);
            if (list == null || list.size() == 0) {
                return;
            }
            // a non-null payload only reaches subscribers registered for exactly its class
            for (Subscriber listener : list) {
                // A null payload skips the type check and reaches every subscriber of the event.
                if (t == null || listener.getEventType() == t.getClass()) {
                    listener.onEvent(event, t);
                }
            }
        }
    }
}
