/*
 * Records native call timestamps and turns them into an average duration. recordNativeCall appends
 * each timestamp under a module,method key in TimingCache's primary map. computeAverage pairs
 * those timestamps, oldest first, with the ones under the same key in the secondary map, consumes
 * the pairs, and returns the mean difference. It then drops keys left empty, so each call reports
 * only pairs not consumed before.
 */
package com.meituan.android.mrn.debug.websocket.monitor;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public final class TimingStats {

    public static void recordNativeCall(int moduleID, int methodID, long timestamp) {

        // Negative values are ignored, including the -1 fallback that MRNDebuggerBridgeModule uses
        // for missing fields.
        if (moduleID < 0 || methodID < 0 || timestamp < 0) {
            return;
        }

        // For module 3 and method 12 the key is 3,12, the same key computeAverage looks up in the
        // secondary map.
        String key = moduleID + "," + methodID;
        ConcurrentHashMap<String, Vector<Long>> timings = TimingCache.getInstance().getPrimaryTimings();

        Vector<Long> values = timings.get(key);
        if (values == null) {
            values = new Vector<Long>();
        }
        values.add(timestamp);
        // The put is needed when a new vector was created; for an existing vector it stores the
        // same object again.
        timings.put(key, values);
    }

    /**
     * Return whether a collection is empty (i.e., either `null` or empty).
     *
     * @param collection the collection to test
     * @return {@code true} if the collection is empty or `null`, otherwise {@code false}
     */
    public static boolean isEmptyCollection(Collection<?> collection) {
        if (collection == null) {
            return true;
        }
        return collection.isEmpty();
    }

    public static long computeAverage() {

        ConcurrentHashMap<String, Vector<Long>> primaryTimings = TimingCache.getInstance().getPrimaryTimings();
        ConcurrentHashMap<String, Vector<Long>> secondaryTimings = TimingCache.getInstance().getSecondaryTimings();

        // With either map empty nothing can be paired, so 0 is returned and no timestamps are
        // consumed.
        if (isEmptyMap(primaryTimings) || isEmptyMap(secondaryTimings)) {
            return 0;
        }

        long cumulative = 0;
        int count = 0;

        for (Map.Entry<String, Vector<Long>> startEntry : primaryTimings.entrySet()) {

            if (startEntry == null ||
                    TextUtils.isEmpty(startEntry.getKey()) ||
                    isEmptyCollection(startEntry.getValue()) ||
                    isEmptyCollection(secondaryTimings.get(startEntry.getKey()))) {
                continue;
            }

            String key = startEntry.getKey();
            Vector<Long> starts = startEntry.getValue();
            Vector<Long> ends = secondaryTimings.get(key);

            // For example, starts [100, 250, 400] and ends [130, 240] give two pairs. 130 - 100
            // adds 30. 240 is below 250, so that pair is removed but not counted. 400 stays for a
            // later call, and the result is 30.
            int num = Math.min(ends.size(), starts.size());

            for (int index = 0; index < num; index++) {
                // Removing from the front pairs the oldest start with the oldest end and consumes
                // both, so no pair is counted twice.
                Long timestamp = starts.remove(0);
                Long endTimestamp = ends.remove(0);

                if (endTimestamp >= timestamp) {
                    cumulative += (endTimestamp - timestamp);
                    count = count + 1;
                }

            }
        }

        removeEmptyEntries(primaryTimings);
        removeEmptyEntries(secondaryTimings);

        // Integer division truncates the mean, and 0 is returned when no pair had an end at or
        // after its start.
        return count != 0 ? cumulative / count : 0;
    }

    /**
     * Remove entries whose timestamp vectors are null or empty.
     */
    public static Map<String, Vector<Long>> removeEmptyEntries(Map<String, Vector<Long>> timings) {

        Iterator<String> iterator = timings.keySet().iterator();

        List<String> emptyKeys = new ArrayList<String>();

        while (iterator.hasNext()) {
            String key = iterator.next();
            if (timings.get(key) == null || timings.get(key).isEmpty()) {
                emptyKeys.add(key);
            }
        }

        for (String empty : emptyKeys) {
            timings.remove(empty);
        }

        return timings;
    }

    private static boolean isEmptyMap(Map map) {
        return map == null || map.isEmpty();
    }

}
