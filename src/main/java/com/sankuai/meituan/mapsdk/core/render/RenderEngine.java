/*
 * A source's life runs create, add, update by handle, then removeAndDestroy. GeoJSON features are
 * sized with setFeatureNum and then filled by index with a geometry and typed properties. LatLng
 * here is the maps.model type, not the api.model LatLng used by the overlay interfaces.
 */
package com.sankuai.meituan.mapsdk.core.render;

import android.graphics.Bitmap;

import com.sankuai.meituan.mapsdk.core.render.model.GeometryType;
import com.sankuai.meituan.mapsdk.core.render.model.ThreadMode;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

import java.util.List;

/**
 * The renderer's data calls: sources (GeoJSON or image) are created and added by id and then
 * addressed by the handle the renderer returns; a feature is addressed by its source handle and
 * its index.
 */
public interface RenderEngine {

    long createGeoJsonSource(String sourceId, boolean clustered, ThreadMode threadMode);

    void addGeoJsonSource(long handle);

    void removeAndDestroyGeoJsonSource(long handle);

    void setGeoJsonSourceThreadMode(long handle, ThreadMode threadMode);

    /**
     * The only call here keyed by the source id string instead of the long handle.
     */
    void setSourceTileCacheType(String sourceId, int tileCacheType);

    /**
     * Corner coordinates are passed as a LatLng array, and can be changed later with
     * setCoordinateToImageSource.
     */
    long createImageSource(String sourceId, LatLng[] coordinates);

    void addImageSource(long handle);

    void removeAndDestroyImageSource(long handle);

    void setImageToImageSource(long handle, Bitmap bitmap);

    void setCoordinateToImageSource(long handle, LatLng[] coordinates);

    void refImages(long handle, List<String> imageIds);

    void setAutoMergePropertyKey(long handle, String key);

    void setFeatureNum(long handle, int featureNum);

    void removeFeature(long handle, int index);

    void setFeatureGeometry(long handle, int index, GeometryType type, LatLng geometry);

    /**
     * The geometry overloads take one LatLng, a list, or a list of lists; the GeometryType
     * argument names the shape they form.
     */
    void setFeatureGeometry(long handle, int index, GeometryType type, List<LatLng> geometry);

    void setFeatureMultiGeometry(long handle, int index, GeometryType type, List<List<LatLng>> geometry);

    /**
     * The property overloads differ only by value type: boolean, float, double array or String.
     */
    void addFeatureProperty(long handle, int index, String key, boolean value);

    void addFeatureProperty(long handle, int index, String key, float value);

    void addFeatureProperty(long handle, int index, String key, double[] value);

    void addFeatureProperty(long handle, int index, String key, String value);
}
