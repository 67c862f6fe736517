package com.sankuai.meituan.mapsdk.core.render;

import android.graphics.Bitmap;

import com.sankuai.meituan.mapsdk.core.render.model.GeometryType;
import com.sankuai.meituan.mapsdk.core.render.model.ThreadMode;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the native map engine (libmtmap), which can't run here: it keeps what the map
 * would draw (sources, their features with geometry and properties, images and bitmaps) without
 * drawing, so the SDK's Java code works on real handles and state.
 */
public class MapEngine implements RenderEngine {

    /** One source as the engine keeps it. */
    static final class SourceState {
        final String id;
        final boolean image;
        boolean clustered;
        boolean added;
        ThreadMode threadMode;
        int tileCacheType;
        int featureNum;
        String mergeKey;
        LatLng[] coordinates;
        Bitmap bitmap;
        final Set<String> images = new LinkedHashSet<>();
        final Map<Integer, FeatureState> features = new HashMap<>();

        SourceState(String id, boolean image) {
            this.id = id;
            this.image = image;
        }
    }

    /** One feature: its geometry and the properties set on it. */
    static final class FeatureState {
        GeometryType type;
        Object geometry;
        final Map<String, Object> properties = new HashMap<>();
    }

    private final AtomicLong nextHandle = new AtomicLong(1);
    private final Map<Long, SourceState> sources = new HashMap<>();

    @Override
    public synchronized long createGeoJsonSource(String sourceId, boolean clustered, ThreadMode threadMode) {
        SourceState state = new SourceState(sourceId, false);
        state.clustered = clustered;
        state.threadMode = threadMode;
        long handle = nextHandle.getAndIncrement();
        sources.put(handle, state);
        return handle;
    }

    @Override
    public synchronized void addGeoJsonSource(long handle) {
        add(handle);
    }

    @Override
    public synchronized void removeAndDestroyGeoJsonSource(long handle) {
        sources.remove(handle);
    }

    @Override
    public synchronized void setGeoJsonSourceThreadMode(long handle, ThreadMode threadMode) {
        SourceState state = sources.get(handle);
        if (state != null) {
            state.threadMode = threadMode;
        }
    }

    @Override
    public synchronized void setSourceTileCacheType(String sourceId, int tileCacheType) {
        for (SourceState state : sources.values()) {
            if (state.id != null && state.id.equals(sourceId)) {
                state.tileCacheType = tileCacheType;
            }
        }
    }

    @Override
    public synchronized long createImageSource(String sourceId, LatLng[] coordinates) {
        SourceState state = new SourceState(sourceId, true);
        state.coordinates = coordinates;
        long handle = nextHandle.getAndIncrement();
        sources.put(handle, state);
        return handle;
    }

    @Override
    public synchronized void addImageSource(long handle) {
        add(handle);
    }

    @Override
    public synchronized void removeAndDestroyImageSource(long handle) {
        sources.remove(handle);
    }

    @Override
    public synchronized void setImageToImageSource(long handle, Bitmap bitmap) {
        SourceState state = sources.get(handle);
        if (state != null && state.image) {
            state.bitmap = bitmap;
        }
    }

    @Override
    public synchronized void setCoordinateToImageSource(long handle, LatLng[] coordinates) {
        SourceState state = sources.get(handle);
        if (state != null && state.image) {
            state.coordinates = coordinates;
        }
    }

    @Override
    public synchronized void refImages(long handle, List<String> imageIds) {
        SourceState state = sources.get(handle);
        if (state != null && imageIds != null) {
            state.images.addAll(imageIds);
        }
    }

    @Override
    public synchronized void setAutoMergePropertyKey(long handle, String key) {
        SourceState state = sources.get(handle);
        if (state != null) {
            state.mergeKey = key;
        }
    }

    @Override
    public synchronized void setFeatureNum(long handle, int featureNum) {
        SourceState state = sources.get(handle);
        if (state == null) {
            return;
        }
        state.featureNum = featureNum;
        List<Integer> beyond = new ArrayList<>();
        for (Integer index : state.features.keySet()) {
            if (index >= featureNum) {
                beyond.add(index);
            }
        }
        for (Integer index : beyond) {
            state.features.remove(index);
        }
    }

    @Override
    public synchronized void removeFeature(long handle, int index) {
        SourceState state = sources.get(handle);
        if (state != null) {
            state.features.remove(index);
        }
    }

    @Override
    public synchronized void setFeatureGeometry(long handle, int index, GeometryType type, LatLng geometry) {
        setGeometry(handle, index, type, geometry);
    }

    @Override
    public synchronized void setFeatureGeometry(long handle, int index, GeometryType type, List<LatLng> geometry) {
        setGeometry(handle, index, type, geometry == null ? null : new ArrayList<>(geometry));
    }

    @Override
    public synchronized void setFeatureMultiGeometry(long handle, int index, GeometryType type, List<List<LatLng>> geometry) {
        setGeometry(handle, index, type, geometry == null ? null : new ArrayList<>(geometry));
    }

    @Override
    public synchronized void addFeatureProperty(long handle, int index, String key, boolean value) {
        putProperty(handle, index, key, value);
    }

    @Override
    public synchronized void addFeatureProperty(long handle, int index, String key, float value) {
        putProperty(handle, index, key, value);
    }

    @Override
    public synchronized void addFeatureProperty(long handle, int index, String key, double[] value) {
        putProperty(handle, index, key, value == null ? null : value.clone());
    }

    @Override
    public synchronized void addFeatureProperty(long handle, int index, String key, String value) {
        putProperty(handle, index, key, value);
    }

    private void add(long handle) {
        SourceState state = sources.get(handle);
        if (state != null) {
            state.added = true;
        }
    }

    private FeatureState feature(long handle, int index) {
        SourceState state = sources.get(handle);
        if (state == null || index < 0 || index >= state.featureNum) {
            return null;
        }
        FeatureState feature = state.features.get(index);
        if (feature == null) {
            feature = new FeatureState();
            state.features.put(index, feature);
        }
        return feature;
    }

    private void setGeometry(long handle, int index, GeometryType type, Object geometry) {
        FeatureState feature = feature(handle, index);
        if (feature != null) {
            feature.type = type;
            feature.geometry = geometry;
        }
    }

    private void putProperty(long handle, int index, String key, Object value) {
        FeatureState feature = feature(handle, index);
        if (feature != null && key != null) {
            feature.properties.put(key, value);
        }
    }
}
