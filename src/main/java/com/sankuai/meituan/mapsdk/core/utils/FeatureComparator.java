/*
 * Comparator that orders map features by their numeric sort-key property and places features whose
 * key_toTop property is true after the rest, so they come last in ascending order; a null feature
 * or null properties compares equal.
 */
package com.sankuai.meituan.mapsdk.core.utils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.mtmap.rendersdk.geojson.Feature;

import java.util.Comparator;

/**
 * Orders features by their "sort-key", placing features flagged "key_toTop" last.
 */
public class FeatureComparator implements Comparator<Feature> {

    @Override
    public int compare(Feature lhs, Feature rhs) {
        if (lhs == null || rhs == null) return 0;
        JsonObject lObject = lhs.getProperties();
        JsonObject rObject = rhs.getProperties();
        if (lObject == null || rObject == null) return 0;

        JsonElement alwaysOnTop1 = lObject.get("key_toTop");
        JsonElement alwaysOnTop2 = rObject.get("key_toTop");
        boolean top1 = alwaysOnTop1 != null && alwaysOnTop1.getAsBoolean();
        boolean top2 = alwaysOnTop2 != null && alwaysOnTop2.getAsBoolean();

        // If either side lacks sort-key, the pair counts as equal even when only one of them is
        // flagged top.
        if (!lObject.has("sort-key") || !rObject.has("sort-key")) {
            return 0;
        }

        double o1 = lObject.get("sort-key").getAsDouble();
        double o2 = rObject.get("sort-key").getAsDouble();

        // The top flag outranks sort-key, so a flagged feature is greater than an unflagged one;
        // two flagged features fall back to comparing sort-key.
        if (top1 && !top2) return 1;
        if (top2 && !top1) return -1;
        if (o1 < o2) {
            return -1;
        } else if (o1 == o2) {
            return 0;
        } else {
            return 1;
        }
    }
}
