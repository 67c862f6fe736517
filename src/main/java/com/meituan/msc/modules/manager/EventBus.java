/*
 * Publish-subscribe hub keyed by event name. publish hands dispatch to the background executor, so
 * listeners run later on a background thread rather than inside the publisher's call. Each name
 * maps to a copy-on-write set, so a listener registered twice is stored once, and dispatch
 * iterates a snapshot unaffected by concurrent changes.
 */
package com.meituan.msc.modules.manager;

import com.meituan.msc.common.executor.BackgroundExecutor;
import com.meituan.msc.modules.reporter.MSCLogger;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class EventBus {

    /**
     * Carries the instance hash so log lines from separate buses can be told apart.
     */
    private final String tag = "MSCEventBus " + hashCode();
    private Map<String, Set<EventSubscriber>> subscribers = new ConcurrentHashMap<>();

    public void clear() {
        subscribers.clear();
    }

    /**
     * Synchronized so two first subscriptions to the same name cannot each create a set, with one
     * overwriting the other.
     */
    public synchronized void subscribe(String eventName, EventSubscriber listener) {
        if (listener == null) {
            return;
        }
        Set<EventSubscriber> sets = subscribers.get(eventName);

        if (sets == null) {
            sets = new CopyOnWriteArraySet<>();
            subscribers.put(eventName, sets);
        }
        sets.add(listener);
    }

    public void unsubscribeFromAll(EventSubscriber listener) {
        if (listener == null) return;

        Collection<Set<EventSubscriber>> values = subscribers.values();
        // Empty sets stay in the map after their last listener is removed.
        for (Set<EventSubscriber> value : values) {
            if (value.contains(listener)) {
                value.remove(listener);
            }
        }
    }

    public void unsubscribe(String eventName) {
        subscribers.remove(eventName);
    }

    public void publish(final NamedValue event) {
        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (event == null || event.getName() == null) {
                    return;
                }
                Set<EventSubscriber> sets = subscribers.get(event.getName());

                if (sets == null) {
                    return;
                }
                MSCLogger.info(tag, "publish msc event ", event.getName());
                for (EventSubscriber listener : sets) {
                    listener.onEvent(event);
                }
            }
        });
    }
}
