package com.meituan.android.common.locate.api;

import java.util.Map;
import java.util.TreeMap;

/**
 * Counts of the SDK's inner calls (system callbacks, config changes) since they were last read:
 * putMap adds to a name's count, getMap hands the counts out as "name:count" pairs and starts
 * again from zero.
 */
public class InnerApiTimes {

    private static final Map<String, Integer> sTimes = new TreeMap<>();

    public static synchronized void putMap(String name, int times) {
        Integer old = sTimes.get(name);
        sTimes.put(name, old == null ? times : old + times);
    }

    public static synchronized String getMap() {
        if (sTimes.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder("InnerApiTimes ");
        for (Map.Entry<String, Integer> entry : sTimes.entrySet()) {
            builder.append(entry.getKey()).append(':').append(entry.getValue()).append(' ');
        }
        sTimes.clear();
        return builder.toString().trim();
    }
}
