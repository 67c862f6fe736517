/*
 * Keeps one DebugToggle per bundle name and version in a process-wide singleton map. Before init
 * the map is a plain in-memory HashMap. After init with a non-null context it is a PersistentMap
 * built over the existing entries and MRNStorage, with values turned to and from JSON through
 * ArrayConverter. Reads and writes both go through the same composite key.
 */
package com.meituan.android.mrn.debug;

import android.content.Context;

import com.meituan.android.mrn.common.MRNStorage;
import com.meituan.android.mrn.utils.ArrayConverter;
import com.meituan.android.mrn.utils.collection.PersistentMap;
import com.meituan.android.mrn.utils.collection.Serializer;

import java.util.HashMap;
import java.util.Map;

public final class BundleDebugInfoStore {

    public static final BundleDebugInfoStore INSTANCE = new BundleDebugInfoStore();

    private Map<String, DebugToggle> debugInfoMap = new HashMap<>();

    private BundleDebugInfoStore() {
    }

    public void init(Context context) {
        if (context != null) {
            // A null context leaves the map in memory only. Calling init again wraps the current
            // map once more.
            debugInfoMap = new PersistentMap<>(debugInfoMap, context,
                    MRNStorage.getStorage(context), "MRNBundleDebugInfo",
                    Serializer.DEFAULT, new Serializer() {
                @Override
                public String serialize(Object model) {
                    return toJson((DebugToggle) model);
                }

                @Override
                public Object deserialize(String jsonObject) {
                    return fromJson(jsonObject);
                }

                public String toJson(DebugToggle model) {
                    return ArrayConverter.toJson(model);
                }

                public DebugToggle fromJson(String jsonObject) {
                    return ArrayConverter.fromJson(jsonObject, DebugToggle.class);
                }
            });
        }
    }

    private String buildKey(String bundle, String version) {
        // Example: bundle "home" and version "1.0.2" give the key "home_1.0.2". A null part
        // becomes the text "null".
        return bundle + "_" + version;
    }

    public DebugToggle getDebugInfo(String bundle, String version) {
        DebugToggle info = debugInfoMap.get(buildKey(bundle, version));
        // A missing entry yields a fresh, disabled DebugToggle that is not stored, so changes to
        // it are kept only after saveDebugInfo.
        return info == null ? new DebugToggle() : info;
    }

    public void saveDebugInfo(String bundle, String version, DebugToggle info) {
        debugInfoMap.put(buildKey(bundle, version), info);
    }
}
