/*
 * An image source placed on the map by four corner coordinates. Its bitmap and corners can be
 * changed after it is added. Each setter goes straight to the engine using the stored handle, so
 * it only has an effect after addToMap has produced one.
 */
package com.sankuai.meituan.mapsdk.core.render.model;

import android.graphics.Bitmap;

import com.sankuai.meituan.mapsdk.core.render.RenderEngine;
import com.sankuai.meituan.mapsdk.mapcore.utils.MapUtils;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;

public class ImageSource extends Source {

    LatLng[] coordinates;

    public ImageSource(RenderEngine engine, String sourceId, LatLng[] coordinates) {
        super(engine, sourceId);
        // A null array is replaced by four corners all at (0, 0), so createImageSource always
        // receives four points.
        if (coordinates != null)
            this.coordinates = coordinates;
        else
            this.coordinates = new LatLng[]{
                    new LatLng(0f, 0f),
                    new LatLng(0f, 0f),
                    new LatLng(0f, 0f),
                    new LatLng(0f, 0f)
            };
    }

    @Override
    public boolean addToMap(boolean photoLabel) {
        if (engine != null) {
            // Each call creates and adds a new engine source and overwrites handle. Unlike
            // GeoJsonSource, it does not check for an existing handle.
            handle = engine.createImageSource(sourceId, coordinates);
            engine.addImageSource(handle);
        }
        return MapUtils.isValidHandle(handle);
    }

    @Override
    public void removeFromMap() {
        if (engine != null) {
            engine.removeAndDestroyImageSource(handle);
        }
    }

    /**
     * 设置imageSource 关联的图片
     *
     * @param bitmap 要关联的bitmap
     */
    public void setBitmap(Bitmap bitmap) {
        if (engine != null) {
            engine.setImageToImageSource(handle, bitmap);
        }
    }

    /**
     * 设置imageSource的四个角点的位置坐标
     *
     * @param coordinates 四个坐标点
     */
    public void setCoordinates(LatLng[] coordinates) {
        if (engine != null) {
            // Only the engine is updated. The coordinates field still holds the constructor value,
            // and a later addToMap would use that value.
            engine.setCoordinateToImageSource(handle, coordinates);
        }
    }

}
