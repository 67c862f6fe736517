/*
 * Re-exports resource ids from the generated R class under fixed nested holders, so other code
 * depends on these names rather than on R. The ids fall into strings, a layout, view ids, a
 * drawable and a styleable attribute set. Each field holds the value R gives it when its holder
 * class is initialised.
 */
package com.sankuai.meituan.mapsdk.mtmapadapter;

/**
 * The map SDK's resource ids, grouped by type, as the app's resources hold them.
 */
public final class MapResources {

    /**
     * Private so the class is only a namespace for the nested holders.
     */
    private MapResources() {
    }

    public static final class string {
        public static final int mtmapsdk_scale_unit_meter = R.string.mtmapsdk_scale_unit_meter;
        public static final int mtmapsdk_scale_unit_kilometer = R.string.mtmapsdk_scale_unit_kilometer;
    }

    public static final class layout {
        public static final int mtmapsdk_mapview_internal = R.layout.mtmapsdk_mapview_internal;
    }

    public static final class id {
        public static final int mtmapsdk_compass = R.id.mtmapsdk_compass;
        public static final int mtmapsdk_scale = R.id.mtmapsdk_scale;
    }

    /**
     * Named Drawables and Styleable, unlike R's lowercase drawable and styleable, so callers must
     * use these names.
     */
    public static final class Drawables {
        public static final int mtmapsdk_marker_default = R.drawable.mtmapsdk_marker_default;
    }

    public static final class Styleable {
        /**
         * Refers to the same array object as R, not a copy; it lists the attributes to pass when
         * obtaining the map view's styled attributes.
         */
        public static final int[] mtmapsdk_mapView = R.styleable.mtmapsdk_mapView;
        /**
         * Each int here is an index into the array above, so it selects its attribute in the
         * TypedArray obtained with that array, e.g.
         * typedArray.getBoolean(mtmapsdk_mapView_mtmapsdk_compass_enabled, fallback).
         */
        public static final int mtmapsdk_mapView_mtmapsdk_renderTextureMode = R.styleable.mtmapsdk_mapView_mtmapsdk_renderTextureMode;
        public static final int mtmapsdk_mapView_mtmapsdk_location = R.styleable.mtmapsdk_mapView_mtmapsdk_location;
        public static final int mtmapsdk_mapView_mtmapsdk_zoom_level = R.styleable.mtmapsdk_mapView_mtmapsdk_zoom_level;
        public static final int mtmapsdk_mapView_mtmapsdk_bearing = R.styleable.mtmapsdk_mapView_mtmapsdk_bearing;
        public static final int mtmapsdk_mapView_mtmapsdk_tilt = R.styleable.mtmapsdk_mapView_mtmapsdk_tilt;
        public static final int mtmapsdk_mapView_mtmapsdk_compass_enabled = R.styleable.mtmapsdk_mapView_mtmapsdk_compass_enabled;
        public static final int mtmapsdk_mapView_mtmapsdk_logo_position = R.styleable.mtmapsdk_mapView_mtmapsdk_logo_position;
        public static final int mtmapsdk_mapView_mtmapsdk_map_style_name = R.styleable.mtmapsdk_mapView_mtmapsdk_map_style_name;
        public static final int mtmapsdk_mapView_mtmapsdk_rotate_gestures_enabled = R.styleable.mtmapsdk_mapView_mtmapsdk_rotate_gestures_enabled;
        public static final int mtmapsdk_mapView_mtmapsdk_scale_controls_enabled = R.styleable.mtmapsdk_mapView_mtmapsdk_scale_controls_enabled;
        public static final int mtmapsdk_mapView_mtmapsdk_scrollGesturesEnabled = R.styleable.mtmapsdk_mapView_mtmapsdk_scrollGesturesEnabled;
        public static final int mtmapsdk_mapView_mtmapsdk_tilt_gestures_enabled = R.styleable.mtmapsdk_mapView_mtmapsdk_tilt_gestures_enabled;
        public static final int mtmapsdk_mapView_mtmapsdk_my_location_button_enabled = R.styleable.mtmapsdk_mapView_mtmapsdk_my_location_button_enabled;
        public static final int mtmapsdk_mapView_mtmapsdk_zoom_controls_enabled = R.styleable.mtmapsdk_mapView_mtmapsdk_zoom_controls_enabled;
        public static final int mtmapsdk_mapView_mtmapsdk_zoom_gestures_enabled = R.styleable.mtmapsdk_mapView_mtmapsdk_zoom_gestures_enabled;
    }
}
