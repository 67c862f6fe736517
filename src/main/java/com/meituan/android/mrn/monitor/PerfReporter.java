/*
 * refresh rebuilds the list from the bundle storage directory and swaps it in whole.
 * getBundleInfos hands out the last list built, which is empty until the first refresh.
 */
package com.meituan.android.mrn.monitor;

import com.meituan.android.mrn.engine.BundleStorage;
import com.meituan.android.mrn.engine.MRNBundle;
import com.meituan.android.mrn.engine.MRNBundleManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.Arrays;

/**
 * The bundle figures the debug panel shows: one entry per installed bundle version, its first key
 * the bundle name with the version as value, then the bundle file size and directory.
 */
public class PerfReporter {
    /**
     * Volatile and replaced, never changed in place, so a reader sees either the old list or the
     * new one in full.
     */
    private static volatile JSONArray bundleInfos = new JSONArray();

    public static synchronized void refresh() throws JSONException {
        JSONArray infos = new JSONArray();
        File root = BundleStorage.getInstance().getBundlesDir();
        // With no storage directory, or one that can't be listed, refresh publishes an empty
        // array.
        String[] names = root == null ? null : root.list();
        if (names != null) {
            Arrays.sort(names);
            for (String name : names) {
                // list() returns null for plain files or unreadable entries, and those are
                // skipped. Sorting names and versions keeps the order stable, e.g. "a/1.0" comes
                // before "a/1.1".
                String[] versions = new File(root, name).list();
                if (versions == null) {
                    continue;
                }
                Arrays.sort(versions);
                for (String version : versions) {
                    // Version directories the bundle manager doesn't know produce no entry.
                    MRNBundle bundle = MRNBundleManager.sharedInstance().getBundle(name, version);
                    if (bundle == null) {
                        continue;
                    }
                    JSONObject info = new JSONObject();
                    info.put(name, version);
                    info.put("size", bundle.getBundleFile().length());
                    info.put("path", bundle.getBundleFile().getParent());
                    infos.put(info);
                }
            }
        }
        // Reached only when every put succeeded; a JSONException leaves the previous list in place
        // and propagates to the caller.
        bundleInfos = infos;
    }

    public static JSONArray getBundleInfos() {
        return bundleInfos;
    }
}
