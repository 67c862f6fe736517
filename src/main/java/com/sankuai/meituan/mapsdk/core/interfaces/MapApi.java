/*
 * Gathers every operation the engine offers a single map. These cover camera moves and limits,
 * projection and matrices, overlay creation, styles and rendering, the location layer, indoor and
 * traffic layers, dynamic maps and event listeners. Each add method takes an options object and
 * returns the engine-side interface for that kind of overlay. Markers come back as
 * AnimatedOverlay, polylines as EmergeTarget and polygons as CircleItem, and later changes and
 * removal go through that returned object.
 */
package com.sankuai.meituan.mapsdk.core.interfaces;

import android.location.Location;
import android.opengl.GLSurfaceView;

import com.sankuai.meituan.mapsdk.api.CancelableCallback;
import com.sankuai.meituan.mapsdk.api.LocationSource;
import com.sankuai.meituan.mapsdk.api.Map;
import com.sankuai.meituan.mapsdk.api.model.ArcOptions;
import com.sankuai.meituan.mapsdk.api.model.ArrowOptions;
import com.sankuai.meituan.mapsdk.api.model.CameraPosition;
import com.sankuai.meituan.mapsdk.api.model.CameraUpdate;
import com.sankuai.meituan.mapsdk.api.model.CircleOptions;
import com.sankuai.meituan.mapsdk.api.model.HeatMapOptions;
import com.sankuai.meituan.mapsdk.api.model.ImageOptions;
import com.sankuai.meituan.mapsdk.api.model.LatLng;
import com.sankuai.meituan.mapsdk.api.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.api.model.Marker;
import com.sankuai.meituan.mapsdk.api.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.api.model.MyLocationStyle;
import com.sankuai.meituan.mapsdk.api.model.PolygonOptions;
import com.sankuai.meituan.mapsdk.api.model.PolylineOptions;
import com.sankuai.meituan.mapsdk.api.model.TextOptions;
import com.sankuai.meituan.mapsdk.core.gesture.GestureListener;

import java.util.Collection;
import java.util.List;

/**
 * The map engine behind a public {@link Map}: camera, overlays, location layer, indoor maps,
 * traffic, styles, dynamic maps and listeners.
 */
public interface MapApi {

    CameraPosition getCameraPosition();

    /**
     * Both camera moves take a CameraUpdate and a CancelableCallback; animateCamera also takes a
     * duration in milliseconds.
     */
    void moveCamera(CameraUpdate update, CancelableCallback callback);

    void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback);

    void stopAnimation();

    void changeTilt(double tilt);

    /**
     * Four insets, in the order left, top, right, bottom.
     */
    void setPadding(int left, int top, int right, int bottom);

    /**
     * Places the camera centre at proportions x and y of the view, optionally animated;
     * setPointToCenter takes whole pixel coordinates instead.
     */
    void setCameraCenterProportion(float x, float y, boolean animation);

    void setPointToCenter(int x, int y);

    void setMapStatusLimits(LatLngBounds latLngBounds);

    /**
     * Zoom limits have separate setters and getters; MapText takes its default zoom range from the
     * same-named getters on MapImpl.
     */
    void setMaxZoomLevel(float value);

    void setMinZoomLevel(float value);

    float getMaxZoomLevel();

    float getMinZoomLevel();

    ProjectionCore getProjection();

    /**
     * Both matrices are returned as float arrays; point conversions go through ProjectionCore
     * instead.
     */
    float[] getProjectionMatrix();

    float[] getViewMatrix();

    UiSettingsDelegate getUiSettings();

    void clear();

    AnimatedOverlay addMarker(MarkerOptions markerOptions);

    /**
     * Returns a Collection rather than a List, so callers should not rely on its order matching
     * the input options.
     */
    Collection<AnimatedOverlay> addMarkerList(List<MarkerOptions> markerOptionsList);

    List<AnimatedOverlay> getMapMarkers(LatLngBounds latLngBounds);

    /**
     * Takes a public Marker, unlike the other marker calls here, which use AnimatedOverlay.
     */
    List<LatLng> getBounderPoints(Marker marker);

    TextInterface addText(TextOptions textOptions);

    ImageInterface addImage(ImageOptions imageOptions);

    EmergeTarget addPolyline(PolylineOptions polylineOptions);

    CircleItem addPolygon(PolygonOptions polygonOptions);

    CircleAnnotationListener addCircle(CircleOptions circleOptions);

    HeatMapAnnotationListener addHeatOverlay(HeatMapOptions heatMapOptions);

    ArrowAnnotationListener addArrow(ArrowOptions arrowOptions);

    ArcInterface addArc(ArcOptions arcOptions);

    void enableMultipleInfoWindow(boolean enable);

    void setInfoWindowAdapter(Map.InfoWindowAdapter adapter);

    void setCustomRenderer(GLSurfaceView.Renderer renderer);

    /**
     * Styles are strings: addMapStyle takes a mapStyle and a style, setDebugTileBorder is set per
     * mapStyle, and getMapStyleName reads the current name.
     */
    void changeStyle(String style);

    void addMapStyle(String mapStyle, String style);

    String getMapStyleName();

    void setDebugTileBorder(String mapStyle, boolean showTiles);

    void setCustomSatelliteUri(String customMapUri);

    void show3dBuilding(boolean show);

    void requireUpdate();

    boolean isMapRenderFinish();

    void setMaxFPS(int fps);

    /**
     * The screenshot comes back through the listener, not as a return value, so it can arrive
     * after this call returns.
     */
    void getMapScreenShot(Map.OnMapScreenShotListener listener);

    String getMapContentApprovalNumber();

    void setMyLocationEnabled(boolean enabled);

    boolean isMyLocationEnabled();

    void setMyLocationStyle(MyLocationStyle myLocationStyle);

    MyLocationStyle getMyLocationStyle();

    Location getMyLocation();

    void setLocationSource(LocationSource source);

    boolean isIndoorEnable();

    void setIndoorEnable(boolean indoorEnable);

    void setIndoorEntranceZoomLevel(double level);

    double getIndoorEntranceZoomLevel();

    void setIndoorMaskColor(int maskColor);

    void setIndoorFloor(int floor);

    /**
     * Two ways to choose a floor: a floor number alone, or a building id with floor name and
     * index.
     */
    void setIndoorFloor(long buildingId, String floorName, int floorIndex);

    void enableTraffic(boolean enable);

    void showTrafficLight(boolean enable);

    /**
     * Traffic colours are set and read per int traffic type.
     */
    void setTrafficColor(int trafficType, int color);

    int getTrafficColor(int trafficType);

    /**
     * Dynamic maps are added and removed by className. The GeoJSON calls take a name, then
     * optionally a layerId and featureId, and carry their data as JSON strings.
     */
    void addDynamicMap(String className);

    void removeDynamicMap(String className);

    void setDynamicMapGeoJSON(String name, String jsonString);

    void addDynamicMapGeoJSON(String name, String layerId, String jsonString);

    void removeDynamicMapGeoJSON(String name);

    void removeDynamicMapGeoJSON(String name, String layerId);

    void setDynamicMapFeature(String name, String layerId, String featureId, String jsonString);

    void resetDynamicMapFeatures(String name);

    void resetDynamicMapFeature(String name, String layerId);

    void setMapGestureListener(GestureListener gestureListener);

    /**
     * These listener setters take interfaces nested in the public Map.
     */
    void setOnMarkerClickListener(Map.OnMarkerClickListener listener);

    void setOnInfoWindowClickListener(Map.OnInfoWindowClickListener listener);

    void setOnInfoWindowLongClickListener(Map.OnInfoWindowLongClickListener listener);

    void setOnMapTouchListener(Map.OnMapTouchListener listener);

    void setOnPolylineClickListener(Map.OnPolylineClickListener listener);

    void setOnPolygonClickListener(Map.OnPolygonClickListener listener);

    void setOnMarkerDragListener(Map.OnMarkerDragListener listener);

    void setOnCameraChangeListener(Map.OnCameraChangeListener listener);

    void setOnMapClickListener(Map.OnMapClickListener listener);

    void setOnMapLongClickListener(Map.OnMapLongClickListener listener);

    void setOnMapLoadedListener(Map.OnMapLoadedListener listener);

    void setOnIndoorStateChangeListener(Map.OnIndoorStateChangeListener listener);

    void setOnMyLocationChangeListener(Map.OnMyLocationChangeListener listener);

    void setOnPOIClickListener(Map.OnPOIClickListener listener);
}
