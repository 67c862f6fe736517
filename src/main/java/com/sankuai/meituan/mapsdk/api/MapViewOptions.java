/*
 * Holds the settings a map view is created with: a camera, control and gesture switches, logo
 * position, style name, render mode and a platform string. Options come either from chained
 * setters that each return the same instance or from createFromAttributes, which reads the
 * styleable attributes of a map view from XML. Getters return the stored values; only the style
 * name getter substitutes a default for null.
 */
package com.sankuai.meituan.mapsdk.api;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.sankuai.meituan.mapsdk.api.model.CameraPosition;
import com.sankuai.meituan.mapsdk.api.model.LatLng;
import com.sankuai.meituan.mapsdk.api.utils.MapUtils;
import com.sankuai.meituan.mapsdk.mtmapadapter.MapResources;

public class MapViewOptions {
    /**
     * Set only from the render texture mode attribute or its setter; defaults to false.
     */
    private boolean textureView;

    /**
     * Stays null unless a camera is set or the XML location attribute parses to a coordinate.
     */
    private CameraPosition camera;
    private boolean compassEnabled = false;
    private boolean indoorControlEnabled = false;
    private int logoPosition = 8388691;
    /**
     * Can become null through mapStyleName(null), for example when the XML attribute is missing;
     * getMapStyleName replaces null on read.
     */
    private String mapStyleName = Map.MapType.Light;
    private boolean rotateGesturesEnabled = true;
    private boolean scaleControlsEnabled = true;
    private boolean scrollGesturesEnabled = true;
    private boolean tiltGesturesEnabled = true;
    private boolean myLocationButtonEnabled = false;
    private boolean zoomControlsEnabled = true;
    private boolean zoomGesturesEnabled = true;

    /**
     * Defaults to "native"; the XML reader never sets it, only platForm does.
     */
    private String platForm = "native";

    public static MapViewOptions createFromAttributes(Context context, AttributeSet attrs) {
        MapViewOptions res = new MapViewOptions();
        // No default style attribute or resource is given, so values come only from the attribute
        // set and the theme.
        TypedArray a = context.obtainStyledAttributes(attrs, MapResources.Styleable.mtmapsdk_mapView, 0, 0);

        try {
            res.textureView(a.getBoolean(MapResources.Styleable.mtmapsdk_mapView_mtmapsdk_renderTextureMode, false));

            String latlngStr = a.getString(MapResources.Styleable.mtmapsdk_mapView_mtmapsdk_location);
            // The camera is built only when the location string parses to a coordinate; otherwise
            // the zoom, bearing and tilt attributes are ignored and the camera stays null.
            LatLng latLng = MapUtils.strToLatlng(latlngStr);
            if (latLng != null) {
                // Missing attributes give zoom 10, bearing 0 and tilt 0.
                float zoom = a.getFloat(MapResources.Styleable.mtmapsdk_mapView_mtmapsdk_zoom_level, 10);
                float bearing = a.getFloat(MapResources.Styleable.mtmapsdk_mapView_mtmapsdk_bearing, 0);
                float tilt = a.getFloat(MapResources.Styleable.mtmapsdk_mapView_mtmapsdk_tilt, 0);
                res.camera(new CameraPosition.Builder()
                        .target(latLng)
                        .zoom(zoom)
                        .bearing(bearing)
                        .tilt(tilt)
                        .build());
            }

            res.compassEnabled(a.getBoolean(MapResources.Styleable.mtmapsdk_mapView_mtmapsdk_compass_enabled, false));
            res.logoPosition(a.getInt(MapResources.Styleable.mtmapsdk_mapView_mtmapsdk_logo_position, 8388691));
            // getString returns null for a missing attribute, and that null is stored as is.
            String mapStyleName = a.getString(MapResources.Styleable.mtmapsdk_mapView_mtmapsdk_map_style_name);
            res.mapStyleName(mapStyleName);

            res.rotateGesturesEnabled(a.getBoolean(MapResources.Styleable.mtmapsdk_mapView_mtmapsdk_rotate_gestures_enabled, true));
            // Missing attributes fall back to the defaults passed in each call, for example false
            // for scale controls and true for the location button.
            res.scaleControlsEnabled(a.getBoolean(MapResources.Styleable.mtmapsdk_mapView_mtmapsdk_scale_controls_enabled, false));
            res.scrollGesturesEnabled(a.getBoolean(MapResources.Styleable.mtmapsdk_mapView_mtmapsdk_scrollGesturesEnabled, true));
            res.tiltGesturesEnabled(a.getBoolean(MapResources.Styleable.mtmapsdk_mapView_mtmapsdk_tilt_gestures_enabled, true));
            res.myLocationButtonEnabled(a.getBoolean(MapResources.Styleable.mtmapsdk_mapView_mtmapsdk_my_location_button_enabled, true));

            res.zoomControlsEnabled(a.getBoolean(MapResources.Styleable.mtmapsdk_mapView_mtmapsdk_zoom_controls_enabled, true));
            res.zoomGesturesEnabled(a.getBoolean(MapResources.Styleable.mtmapsdk_mapView_mtmapsdk_zoom_gestures_enabled, true));
        } finally {
            // Recycled in finally so the typed array is released even if a read throws.
            a.recycle();
        }

        return res;
    }

    public MapViewOptions camera(CameraPosition camera) {
        this.camera = camera;
        return this;
    }

    public MapViewOptions compassEnabled(boolean compassEnabled) {
        this.compassEnabled = compassEnabled;
        return this;
    }

    public CameraPosition getCamera() {
        return camera;
    }

    public int getLogoPosition() {
        return logoPosition;
    }

    public String getMapStyleName() {
        // Null is replaced with the light type and written back, so later reads return the stored
        // default.
        if (mapStyleName == null) {
            mapStyleName = Map.MapType.Light;
        }
        return mapStyleName;
    }

    public boolean isCompassEnabled() {
        return compassEnabled;
    }

    public boolean isIndoorControlEnabled() {
        return indoorControlEnabled;
    }

    public boolean isMyLocationButtonEnabled() {
        return myLocationButtonEnabled;
    }

    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }

    public boolean isScaleControlsEnabled() {
        return scaleControlsEnabled;
    }

    public boolean isScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }

    public boolean isTextureView() {
        return textureView;
    }

    public boolean isTiltGesturesEnabled() {
        return tiltGesturesEnabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public boolean isZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }

    public MapViewOptions logoPosition(int logoPosition) {
        this.logoPosition = logoPosition;
        return this;
    }

    public MapViewOptions mapStyleName(String mapStyleName) {
        this.mapStyleName = mapStyleName;
        return this;
    }

    public MapViewOptions myLocationButtonEnabled(boolean myLocationButtonEnabled) {
        this.myLocationButtonEnabled = myLocationButtonEnabled;
        return this;
    }

    public MapViewOptions rotateGesturesEnabled(boolean rotateGesturesEnabled) {
        this.rotateGesturesEnabled = rotateGesturesEnabled;
        return this;
    }

    public MapViewOptions scaleControlsEnabled(boolean scaleControlsEnabled) {
        this.scaleControlsEnabled = scaleControlsEnabled;
        return this;
    }

    public MapViewOptions scrollGesturesEnabled(boolean scrollGesturesEnabled) {
        this.scrollGesturesEnabled = scrollGesturesEnabled;
        return this;
    }

    public MapViewOptions textureView(boolean textureView) {
        this.textureView = textureView;
        return this;
    }

    public MapViewOptions tiltGesturesEnabled(boolean tiltGesturesEnabled) {
        this.tiltGesturesEnabled = tiltGesturesEnabled;
        return this;
    }

    public MapViewOptions zoomControlsEnabled(boolean zoomControlsEnabled) {
        this.zoomControlsEnabled = zoomControlsEnabled;
        return this;
    }

    public MapViewOptions zoomGesturesEnabled(boolean zoomGesturesEnabled) {
        this.zoomGesturesEnabled = zoomGesturesEnabled;
        return this;
    }

    public String getPlatForm() {
        return platForm;
    }

    public MapViewOptions platForm(String platForm) {
        this.platForm = platForm;
        return this;
    }

    /**
     * Unlike the other setters this one returns nothing and cannot be chained; it is the only way
     * to turn indoor control on, since the XML reader never sets it.
     */
    public void setIndoorControlEnabled(boolean indoorControlEnabled) {
        this.indoorControlEnabled = indoorControlEnabled;
    }
}
