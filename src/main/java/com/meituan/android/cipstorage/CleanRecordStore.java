/*
 * Each business has one JSON object, read with load and written back whole with setString.
 * recordLruClean adds every removed item with the time of the clean. recordFileDownload takes out
 * each downloaded item it finds in the record, counting it as a repeat and summing its size. Both
 * do nothing when there is no app context.
 */
package com.meituan.android.cipstorage;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps, per business, the items the last LRU cleans removed (storage center
 * "mtplatform_cipsMetrics", key "lru_cleaned_<business>", item key -> clean time ms). A download of
 * an item that a clean removed is a repeat download; those are reported when the configuration
 * asks for it, and the item is then forgotten.
 */
final class CleanRecordStore {

    void recordLruClean(String frameworkBiz, CIPSStrategy.CleanResult result) {
        CIPStorageCenter center = center();
        if (center == null || result == null || result.cleanItems == null || result.cleanItems.isEmpty()) {
            return;
        }
        JSONObject cleaned = load(center, frameworkBiz);
        long now = System.currentTimeMillis();
        try {
            for (CIPSStrategy.CleanItem item : result.cleanItems) {
                // An item that is cleaned again has its time overwritten with the current one.
                cleaned.put(itemKey(item.group, item.name), now);
            }
        } catch (Exception e) {
            // If a put fails, nothing is written and the stored record stays as it was.
            return;
        }
        center.setString(storeKey(frameworkBiz), cleaned.toString());
    }

    void recordFileDownload(String frameworkBiz, CIPSStrategy.DownloadStatistics statistics) {
        CIPStorageCenter center = center();
        if (center == null || statistics == null || statistics.items == null || statistics.items.isEmpty()) {
            return;
        }
        JSONObject cleaned = load(center, frameworkBiz);
        // With no cleans on record nothing can be a repeat, so the download list is not walked.
        if (cleaned.length() == 0) {
            return;
        }
        long repeatSize = 0;
        int repeatCount = 0;
        for (CIPSStrategy.DownloadItem item : statistics.items) {
            String key = itemKey(item.group, item.name);
            // Example: the record holds "g/a" and "g/b"; downloads "g/a" (500 bytes) and "h/c"
            // (300) give count 1 and size 500, and leave only "g/b" stored.
            if (cleaned.has(key)) {
                cleaned.remove(key);
                repeatCount++;
                repeatSize += Math.max(0, item.size);
            }
        }
        if (repeatCount == 0) {
            return;
        }
        // The shortened record is saved even when reporting is off, so an item counts as a repeat
        // at most once per clean.
        center.setString(storeKey(frameworkBiz), cleaned.toString());
        if (StorageRuntime.cleanConfig.isRepeatDownloadReportEnabled()) {
            Map<String, Object> values = new HashMap<>();
            values.put("framework", frameworkBiz);
            values.put("count", repeatCount);
            StorageRuntime.reportWithValue("cipsm.repeatdownload", frameworkBiz, repeatSize, values);
        }
    }

    private static JSONObject load(CIPStorageCenter center, String frameworkBiz) {
        String stored = center.getString(storeKey(frameworkBiz), null);
        if (stored != null) {
            try {
                return new JSONObject(stored);
            } catch (Exception ignored) {
            }
        }
        return new JSONObject();
    }

    private static String storeKey(String frameworkBiz) {
        return "lru_cleaned_" + frameworkBiz;
    }

    private static String itemKey(String group, String name) {
        // A null group or name becomes empty, so (null, "x") gives "/x".
        return (group == null ? "" : group) + "/" + (name == null ? "" : name);
    }

    private static CIPStorageCenter center() {
        Context context = StorageRuntime.appContext;
        return context == null ? null : CIPStorageCenter.instance(context, "mtplatform_cipsMetrics");
    }
}
