package com.meituan.android.mrn.component.map.view.childview;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.facebook.react.bridge.ReadableMap;
import com.sankuai.meituan.mapsdk.api.Map;
import com.sankuai.meituan.mapsdk.api.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.api.model.Image;
import com.sankuai.meituan.mapsdk.api.model.ImageOptions;
import com.sankuai.meituan.mapsdk.api.model.LatLng;
import com.sankuai.meituan.mapsdk.api.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.maps.AbstractMapView;

/**
 * An image laid over an area of the map view this view is placed in. Its config: image (the path
 * of an image file), bounds (southWest and northEast, each latitude and longitude), opacity,
 * bearing and zIndex. Only the Meituan engine's map draws it; on another provider's map the view
 * shows nothing.
 */
public class MRNGroundOverlayView extends ViewGroup {

    private ImageOptions options;
    private Image image;

    public MRNGroundOverlayView(Context context) {
        super(context);
    }

    /**
     * A null config removes the overlay.
     */
    public void setConfig(ReadableMap config) {
        options = config == null ? null : toOptions(config);
        drawOn(findMap());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        drawOn(findMap());
    }

    @Override
    protected void onDetachedFromWindow() {
        drawOn(null);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // the image is drawn by the map, the view itself lays out nothing
    }

    private Map findMap() {
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof AbstractMapView)) {
            parent = parent.getParent();
        }
        return parent == null ? null : ((AbstractMapView) parent).getMap().getEngineMap();
    }

    private void drawOn(Map map) {
        if (image != null) {
            image.remove();
            image = null;
        }
        if (map != null && options != null) {
            image = map.addImage(options);
        }
    }

    private static LatLng toLatLng(ReadableMap point) {
        return new LatLng(point.getDouble("latitude"), point.getDouble("longitude"));
    }

    private static ImageOptions toOptions(ReadableMap config) {
        ImageOptions options = new ImageOptions();
        if (config.hasKey("image")) {
            options.bitmapDescriptor(BitmapDescriptorFactory.fromPath(config.getString("image")));
        }
        if (config.hasKey("bounds")) {
            ReadableMap bounds = config.getMap("bounds");
            options.positionFromBounds(new LatLngBounds(toLatLng(bounds.getMap("southWest")),
                    toLatLng(bounds.getMap("northEast"))));
        }
        if (config.hasKey("opacity")) {
            options.setOpacity((float) config.getDouble("opacity"));
        }
        if (config.hasKey("bearing")) {
            options.bearing((float) config.getDouble("bearing"));
        }
        if (config.hasKey("zIndex")) {
            options.zIndex((float) config.getDouble("zIndex"));
        }
        return options;
    }
}
