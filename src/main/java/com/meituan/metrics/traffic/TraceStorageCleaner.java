/*
 * Deletes stored traffic traces in two ways. In one CIPS store it removes every key whose text
 * contains a given date string. In the app's shared_prefs directory it deletes every preference
 * file whose name starts with a prefix. Both return quietly on null or empty arguments.
 */
package com.meituan.metrics.traffic;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.android.cipstorage.CIPStorageCenter;
import com.meituan.android.cipstorage.StorageScope;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Removes stored traffic traces: the keys of one day in a trace store, or whole preference files
 * of an older layout by their name prefix.
 */
public class TraceStorageCleaner {
    private static final TraceStorageCleaner INSTANCE = new TraceStorageCleaner();

    public static TraceStorageCleaner getInstance() {
        return INSTANCE;
    }

    public void clearByDate(CIPStorageCenter storage, String date) {
        if (storage == null || TextUtils.isEmpty(date)) {
            return;
        }
        // Reads keys from every scope, and the removal below also acts on every scope.
        Map<String, ?> all = storage.getAll(StorageScope.ALL_SCOPES);
        if (all == null) {
            return;
        }
        List<String> keys = new ArrayList<>();
        // The date may appear anywhere in the key, not only at its start. Keys are gathered first
        // and removed in a second loop, so no removal runs while the returned map is being
        // iterated.
        for (String key : all.keySet()) {
            if (key != null && key.contains(date)) {
                keys.add(key);
            }
        }
        for (String key : keys) {
            storage.remove(key, StorageScope.ALL_SCOPES);
        }
    }

    public void clearByPrefix(Context context, String prefix) {
        if (context == null || TextUtils.isEmpty(prefix)) {
            return;
        }
        File dir = new File(context.getApplicationInfo().dataDir, "shared_prefs");
        File[] files = dir.listFiles();
        // listFiles gives null when the directory is absent or cannot be listed.
        if (files == null) {
            return;
        }
        for (File file : files) {
            String name = file.getName();
            if (name.startsWith(prefix) && name.endsWith(".xml")) {
                // deleteSharedPreferences takes the name without its extension; for example, file
                // "trace_a.xml" becomes "trace_a".
                context.deleteSharedPreferences(name.substring(0, name.length() - ".xml".length()));
            }
        }
    }
}
