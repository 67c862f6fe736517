/*
 * Tracks native call timings keyed by "moduleID,methodID" in two shared TimingCache maps;
 * recordCall appends begin timestamps to the primary map, and the secondary map supplies end
 * timestamps. getAverageCallDuration pairs each key's begin and end lists oldest first, consumes
 * those pairs and averages the durations that are not negative. Unmatched timestamps stay for a
 * later call, and keys whose lists become empty are then dropped.
 */
package com.meituan.android.mrn.debug.websocket.message;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

public final class NativeCallStats {

    public static long getAverageCallDuration() {

        // Both maps belong to TimingCache. The pairs used here are removed from them.
        ConcurrentHashMap<String, Vector<Long>> mCallBeginTimes = com.meituan.android.mrn.debug.websocket.monitor.TimingCache.getInstance().getPrimaryTimings();
        ConcurrentHashMap<String, Vector<Long>> mCallEndTimes = com.meituan.android.mrn.debug.websocket.monitor.TimingCache.getInstance().getSecondaryTimings();

        // Returns 0 when either map is null or empty, so nothing is consumed.
        if (isMapEmpty(mCallBeginTimes) || isMapEmpty(mCallEndTimes)) {
            return 0;
        }

        // 将开始和结束时间戳中数量相等的部分拿去做统计，统计完后再移除空的记录

        long totalCallDuration = 0;
        int callCount = 0;

        for (Map.Entry<String, Vector<Long>> entry : mCallBeginTimes.entrySet()) {
            if (entry == null || TextUtils.isEmpty(entry.getKey()) || com.meituan.android.mrn.debug.websocket.message.NativeCallStats.isEmptyCollection(entry.getValue())
                    || com.meituan.android.mrn.debug.websocket.message.NativeCallStats.isEmptyCollection(mCallEndTimes.get(entry.getKey()))) {
                continue;
            }
            String moduleAndMethodId = entry.getKey();
            Vector<Long> beginTimestamps = entry.getValue();
            Vector<Long> endTimestamps = mCallEndTimes.get(moduleAndMethodId);

            // Takes only as many pairs as the shorter list holds; for example, begin [10,20,30]
            // and end [15,18] pair as (10,15) and (20,18), leaving 30 for later.
            int maxCount = Math.min(endTimestamps.size(), beginTimestamps.size());

            // The (20,18) pair is still removed but adds nothing, so that example averages 5 over
            // one call.
            for (int i = 0; i < maxCount; i++) {
                long callBeginTimestamp = beginTimestamps.remove(0);
                long callEndTimestamp = endTimestamps.remove(0);
                if (callEndTimestamp >= callBeginTimestamp) { // 去除脏数据
                    totalCallDuration += callEndTimestamp - callBeginTimestamp;
                    callCount++;
                }
            }
        }

        // Drops keys whose lists the pairing emptied, so later passes and the emptiness check at
        // the top see only pending timestamps.
        com.meituan.android.mrn.debug.websocket.message.NativeCallStats.removeEmptyEntries(mCallBeginTimes);
        com.meituan.android.mrn.debug.websocket.message.NativeCallStats.removeEmptyEntries(mCallEndTimes);

        // Uses integer division; with no valid pair the result is 0 rather than a division by
        // zero.
        if (callCount != 0) {
            return totalCallDuration / callCount;
        } else {
            return 0;
        }
    }

    /**
     * Collects keys first and removes them afterwards, so the key set is not changed during its
     * own iteration. Keys mapped to null or an empty list are removed, and the same map is
     * returned.
     */
    public static Map<String, Vector<Long>> removeEmptyEntries(Map<String, Vector<Long>> map) {
        Iterator<String> keys = map.keySet().iterator();

        List<String> needRemoveKeys = new ArrayList<>();

        while (keys.hasNext()) {
            String key = keys.next();
            if (map.get(key) == null || map.get(key).isEmpty()) {
                needRemoveKeys.add(key);
            }
        }
        for (String key : needRemoveKeys) {
            map.remove(key);
        }
        return map;
    }

    public static void recordCall(int moduleID, int methodID, long timeStamp) {
        // Ignores negative ids or timestamps.
        if (moduleID < 0 || methodID < 0 || timeStamp < 0) {
            return;
        }
        String key = moduleID + "," + methodID;

        ConcurrentHashMap<String, Vector<Long>> mCallBeginTimes = com.meituan.android.mrn.debug.websocket.monitor.TimingCache.getInstance().getPrimaryTimings();

        Vector<Long> timeStamps = mCallBeginTimes.get(key);

        // Creates a new list for a key's first call, which the put below stores; for an existing
        // list the put stores the same object again.
        if (timeStamps == null) {
            timeStamps = new Vector<Long>();
        }

        timeStamps.add(timeStamp);
        mCallBeginTimes.put(key, timeStamps);
    }

    /**
     * Treats null as an empty collection, so callers need no separate null check.
     */
    public static boolean isEmptyCollection(Collection coll) {
        if (coll == null) {
            return true;
        }
        return coll.isEmpty();
    }

    private static boolean isMapEmpty(Map map) {
        if (map == null) {
            return true;
        }
        return map.isEmpty();
    }
}
