package com.meituan.mtmap.rendersdk.geojson;

import java.util.ArrayList;
import java.util.List;

/**
 * The features of one GeoJSON source.
 */
public class FeatureCollection {

    private final List<Feature> features;

    private FeatureCollection(List<Feature> features) {
        this.features = features;
    }

    public static FeatureCollection fromFeatures(List<Feature> features) {
        return new FeatureCollection(features == null ? new ArrayList<Feature>() : features);
    }

    /**
     * A collection of its own holding the same features, so later changes to this one do not
     * reach the copy.
     */
    public FeatureCollection copy() {
        return new FeatureCollection(new ArrayList<>(features));
    }
}
