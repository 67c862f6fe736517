package com.meituan.mtmap.rendersdk.style.source;

import java.util.HashMap;

/**
 * Options travel to the native side as this map, keyed by the constant strings below; a key that
 * was never set is simply absent, and a repeated put replaces the earlier value.
 */
public class GeoJsonOptions extends HashMap<String, Object> {

    /**
     * 以下参数用于设置 geojson 的行为
     */
    private static final String CLUSTER_MAX_ZOOM = "clusterMaxZoom";
    private static final String CLUSTER_RADIUS = "clusterRadius";
    private static final String CLUSTER = "cluster";
    private static final String TOLERANCE = "tolerance";
    private static final String MAX_ZOOM = "maxzoom";
    private static final String QUERY_INDEX = "queryIndex";
    private static final String THREAD_MODE = "threadMode";

    /**
     * geojson radius of tile, zoom 0
     */
    public static final String BUFFER = "buffer";

    /**
     * line with colorProperty must enable feature's lineMetrics, default is true
     */
    public static final String LINE_METRICS = "lineMetrics";

    /**
     * lineMetrics starts as true so lines with a colorProperty work without extra setup;
     * setLineMetrics(false) later overwrites it.
     */
    public GeoJsonOptions(){
        setLineMetrics(true);
    }

    /**
     * tile buffer size
     */
    public GeoJsonOptions setBuffer(int buffer) {
        // Setters return this so calls can be chained.
        put(BUFFER, buffer);
        return this;
    }

    /**
     * build the query index
     */
    public GeoJsonOptions setBuildQueryIndex(boolean buildQueryIndex) {
        put(QUERY_INDEX, buildQueryIndex);
        return this;
    }

    /**
     * cluster cell size
     */
    public GeoJsonOptions setClsuterRadius(int clsuterRadius) {
        put(CLUSTER_RADIUS, clsuterRadius);
        return this;
    }

    /**
     * enable cluster
     */
    public GeoJsonOptions setCluster(boolean cluster) {
        put(CLUSTER, cluster);
        return this;
    }

    /**
     * max zoom for clustering
     */
    public GeoJsonOptions setClusterMaxZoom(int clusterMaxZoom) {
        put(CLUSTER_MAX_ZOOM, clusterMaxZoom);
        return this;
    }

    /**
     * switch line gradient option
     */
    public GeoJsonOptions setLineMetrics(boolean useLineMetrics) {
        put(LINE_METRICS, useLineMetrics);
        return this;
    }

    /**
     * max tile zoom
     */
    public GeoJsonOptions setMaxZoom(int maxZoom) {
        put(MAX_ZOOM, maxZoom);
        return this;
    }

    /**
     * set geojson resource threads mode options
     */
    public GeoJsonOptions setThreadMode(int threadMode) {
        put(THREAD_MODE, threadMode);
        return this;
    }

    /**
     * geometry simplification tolerance when splitting tiles
     */
    public GeoJsonOptions setTolerance(double tolerance) {
        put(TOLERANCE, tolerance);
        return this;
    }
}
