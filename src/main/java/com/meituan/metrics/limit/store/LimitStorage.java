/*
 * Persists the limiter's daily counts under keys tied to the start of the current day. The page
 * map is stored as Gson JSON under a prefix followed by the day-start millis. The total is stored
 * as a single "dayStart:count" string under a fixed key. Loading falls back to a default map or 0
 * when nothing is stored for today. Stale data is dropped when the count is loaded or when
 * removeStaleRecords runs.
 */
package com.meituan.metrics.limit.store;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageScope;
import com.meituan.metrics.util.TimeUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LimitStorage {
    public static final String KEY_REPORT_RECORD_V2 = "reportRecord_v2_";
    public static final String KEY_REPORT_COUNT_V2 = "reportcount_v2";

    public static Map<String, Integer> loadRecords(String keyHead, CIPStorageCenter storage, Map<String, Integer> defData) {
        if (storage == null) return defData;

        // Only today's key is read, so a map from another day is never returned. An absent or
        // empty string yields defData, which is the caller's own map.
        String json = storage.getString(keyHead + TimeUtil.getDayStartMillis(), "", StorageScope.ALL_SCOPES);
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
            Map<String, Integer> data = gson.fromJson(json, new TypeToken<ConcurrentHashMap<String, Integer>>() {
            }.getType());
            return data != null ? data : defData;
        }
        return defData;
    }

    public static int loadReportCount(String keyHead, CIPStorageCenter storage) {
        String countAndTime = storage.getString(keyHead, "", StorageScope.ALL_SCOPES);
        if (!TextUtils.isEmpty(countAndTime)) {
            // Example: a value "D:17", where D is today's day-start millis, parses the text after
            // the first colon to 17. An unparsable suffix falls into the catch and gives 0.
            if (countAndTime.contains(TimeUtil.getDayStartMillis() + "")) {//同一天
                try {
                    String count = countAndTime.substring(countAndTime.indexOf(":") + 1);
                    return Integer.parseInt(count);
                } catch (Exception ignored) {
                }
            } else {//跨天了，删除数据
                storage.remove(keyHead, StorageScope.ALL_SCOPES);
            }
        }
        return 0;
    }

    public static void saveReportCount(String keyHead, int count, CIPStorageCenter storage) {
        storage.setString(keyHead, TimeUtil.getDayStartMillis() + ":" + count, StorageScope.ALL_SCOPES);
    }

    public static boolean saveRecords(String storeKey, Map<String, Integer> data, CIPStorageCenter storage) {
        // An empty map is never written, so a stored map for today is not replaced by an empty
        // one.
        if (data == null || data.size() == 0 || storage == null) {
            return false;
        }
        long time = TimeUtil.getDayStartMillis();
        String key = storeKey + time;
        Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
        String json = gson.toJson(data);
        return storage.setString(key, json, StorageScope.ALL_SCOPES);
    }

    public static void removeStaleRecords(CIPStorageCenter storage) {
        if (storage == null) {
            return;
        }
        long now = TimeUtil.getDayStartMillis();
        Map<String, ?> all = storage.getAll(StorageScope.ALL_SCOPES);
        if (all != null && all.size() > 0) {
            for (String key : all.keySet()) {
                // Every record key with this prefix except today's is removed. The count key does
                // not start with this prefix and is left for loadReportCount to handle.
                if (!TextUtils.isEmpty(key) && key.startsWith(KEY_REPORT_RECORD_V2)) {
                    String uniqueKey = KEY_REPORT_RECORD_V2 + now;
                    if (!uniqueKey.equals(key)) {
                        storage.remove(key, StorageScope.ALL_SCOPES);
                    }
                }
            }
        }
    }

}
