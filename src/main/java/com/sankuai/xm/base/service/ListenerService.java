/*
 * Groups listeners into lists keyed by the data type's class name and a channel number, e.g. class
 * a.B on channel 3 uses key "a.B_3". Callers chain ofType, then ofChannel, then add, remove or
 * get. A list is made on first request and is never taken out of the map.
 */
package com.sankuai.xm.base.service;

import com.sankuai.xm.base.callback.ChangeListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the change listeners of the IM SDK by the type of data they listen to and by channel.
 */
public class ListenerService {

    private final Map<String, Listeners> listeners = new ConcurrentHashMap<>();

    public TypedListeners ofType(Class<?> type) {
        return new TypedListeners(type);
    }

    public class TypedListeners {
        private final Class<?> type;

        TypedListeners(Class<?> type) {
            this.type = type;
        }

        public Listeners ofChannel(short channel) {
            String key = type.getName() + "_" + channel;
            Listeners list = listeners.get(key);
            if (list == null) {
                list = new Listeners();
                // putIfAbsent keeps one list per key when two threads ask at once: the thread that
                // loses drops its new list and uses the stored one.
                Listeners old = ((ConcurrentHashMap<String, Listeners>) listeners).putIfAbsent(key, list);
                if (old != null) {
                    list = old;
                }
            }
            return list;
        }
    }

    public static class Listeners {
        private final List<ChangeListener<?>> list = new CopyOnWriteArrayList<>();

        public void add(ChangeListener<?> listener) {
            if (listener != null && !list.contains(listener)) {
                list.add(listener);
            }
        }

        public void remove(ChangeListener<?> listener) {
            list.remove(listener);
        }

        /**
         * The live copy-on-write list is returned, so iterating it sees a snapshot and never
         * throws ConcurrentModificationException while others add or remove.
         */
        public List<ChangeListener<?>> get() {
            return list;
        }
    }
}
