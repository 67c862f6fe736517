/*
 * Sends a map view's load time, creation to first layout, as a log event tagged with the map type,
 * the texture flag and the page class from MapLoadStats. The MapViewState overload also adds the
 * view's key and url.
 */
package com.meituan.android.mrn.component.map.utils;

import com.meituan.android.common.babel.Babel;
import com.meituan.android.mrn.component.map.view.map.MapState;
import com.meituan.android.mrn.component.map.view.map.MapViewState;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports how long a map view took from creation to its first layout.
 */
public class MapStatsReporter {
    static final String TAG = "mrn_map_load_time";

    /**
     * Key and url tags are added only for a non-null state; otherwise only the common tags are
     * sent.
     */
    public static void report(int mapType, MapStatsFactory.MapLoadStats stats, long cost, boolean texture, MapViewState state) {
        Map<String, Object> tags = tags(mapType, stats, texture);
        if (state != null) {
            tags.put("key", state.getKey());
            tags.put("url", state.getUrl());
        }
        // The cost is sent as its decimal string, e.g. 350 becomes "350".
        Babel.log(TAG, String.valueOf(cost), tags);
    }

    /**
     * The older state carries no key or url, so this overload ignores it and sends only the common
     * tags.
     */
    public static void report(int mapType, MapStatsFactory.MapLoadStats stats, long cost, boolean texture, MapState state) {
        Babel.log(TAG, String.valueOf(cost), tags(mapType, stats, texture));
    }

    private static Map<String, Object> tags(int mapType, MapStatsFactory.MapLoadStats stats, boolean texture) {
        Map<String, Object> tags = new HashMap<>();
        tags.put("mapType", mapType);
        tags.put("texture", texture);
        // Missing stats give an empty page name rather than null.
        tags.put("page", stats == null ? "" : stats.page);
        return tags;
    }
}
