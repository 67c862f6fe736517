package com.meituan.msc.jse.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Small builders for the maps the bridge passes around.
 */
public class BridgeUtils {

    public static <K, V> Map<K, V> newMap() {
        return new HashMap<>();
    }

    /**
     * A map of the given key, value pairs, in that order: of("a", 1, "b", 2).
     */
    @SuppressWarnings("unchecked")
    public static <K, V> Map<K, V> of(Object... keysAndValues) {
        if (keysAndValues.length % 2 != 0) {
            throw new IllegalArgumentException("keys and values must come in pairs");
        }
        Map<K, V> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((K) keysAndValues[i], (V) keysAndValues[i + 1]);
        }
        return map;
    }
}
