package com.meituan.android.yoda.data;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Results of nested verifications kept by request code until the step that started them has used
 * them.
 */
public final class ResultStore {
    private static final ConcurrentHashMap<String, Object> RESULTS = new ConcurrentHashMap<>();

    private ResultStore() {
    }

    public static void put(String requestCode, Object result) {
        if (requestCode != null && result != null) {
            RESULTS.put(requestCode, result);
        }
    }

    public static Object get(String requestCode) {
        return requestCode == null ? null : RESULTS.get(requestCode);
    }

    public static void remove(String requestCode) {
        if (requestCode != null) {
            RESULTS.remove(requestCode);
        }
    }

    public static void clear(String requestCode) {
        remove(requestCode);
    }
}
