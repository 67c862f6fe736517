package com.dianping.push;

import com.dianping.push.listener.PushListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the push SDK: the push service is a host that does not run here. Modules register
 * their listener; deliver(module, payload) hands a push to it (as the push service would).
 */
public final class PushManager {
    private static final Map<String, PushListener> LISTENERS = new ConcurrentHashMap<>();

    private PushManager() {
    }

    public static void init() {
    }

    public static void register(String module, PushListener listener) {
        LISTENERS.put(module, listener);
    }

    public static boolean deliver(String module, byte[] payload) {
        PushListener listener = LISTENERS.get(module);
        if (listener == null) {
            return false;
        }
        listener.onReceive(module, payload);
        return true;
    }
}
