package com.dianping.sharkpush;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the shark push client (seen under this name): the push server is a host that does
 * not run here. registerPush keeps the listener of a key (0 = registered, -1 = refused);
 * deliver hands a push for the key to it, as the server would.
 */
public final class HornConfig {
    private static final Map<String, MetricsStorage.StorageEditor> LISTENERS = new ConcurrentHashMap<>();

    private HornConfig() {
    }

    public static void init() {
    }

    public static int registerPush(String key, MetricsStorage.StorageEditor listener) {
        if (key == null || key.isEmpty() || listener == null) {
            return -1;
        }
        LISTENERS.put(key, listener);
        return 0;
    }

    public static boolean deliver(String key, byte[] payload) {
        MetricsStorage.StorageEditor listener = LISTENERS.get(key);
        if (listener == null) {
            return false;
        }
        listener.onReceive(key, payload);
        return true;
    }
}
