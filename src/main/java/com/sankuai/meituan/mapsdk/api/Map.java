package com.sankuai.meituan.mapsdk.api;

import android.graphics.Bitmap;
import android.location.Location;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.View;

import com.sankuai.meituan.mapsdk.api.model.Arc;
import com.sankuai.meituan.mapsdk.api.model.ArcOptions;
import com.sankuai.meituan.mapsdk.api.model.Arrow;
import com.sankuai.meituan.mapsdk.api.model.ArrowOptions;
import com.sankuai.meituan.mapsdk.api.model.CameraPosition;
import com.sankuai.meituan.mapsdk.api.model.CameraUpdate;
import com.sankuai.meituan.mapsdk.api.model.Circle;
import com.sankuai.meituan.mapsdk.api.model.CircleOptions;
import com.sankuai.meituan.mapsdk.api.model.HeatMap;
import com.sankuai.meituan.mapsdk.api.model.HeatMapOptions;
import com.sankuai.meituan.mapsdk.api.model.Image;
import com.sankuai.meituan.mapsdk.api.model.ImageOptions;
import com.sankuai.meituan.mapsdk.api.model.IndoorBuilding;
import com.sankuai.meituan.mapsdk.api.model.LatLng;
import com.sankuai.meituan.mapsdk.api.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.api.model.Marker;
import com.sankuai.meituan.mapsdk.api.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.api.model.MyLocationStyle;
import com.sankuai.meituan.mapsdk.api.model.Poi;
import com.sankuai.meituan.mapsdk.api.model.Polygon;
import com.sankuai.meituan.mapsdk.api.model.PolygonOptions;
import com.sankuai.meituan.mapsdk.api.model.Polyline;
import com.sankuai.meituan.mapsdk.api.model.PolylineOptions;
import com.sankuai.meituan.mapsdk.api.model.Text;
import com.sankuai.meituan.mapsdk.api.model.TextOptions;
import com.sankuai.meituan.mapsdk.api.model.WeightedLatLng;
import com.sankuai.meituan.mapsdk.core.gesture.GestureListener;
import com.sankuai.meituan.mapsdk.core.interfaces.AnimatedOverlay;
import com.sankuai.meituan.mapsdk.core.interfaces.ArcInterface;
import com.sankuai.meituan.mapsdk.core.interfaces.ArrowAnnotationListener;
import com.sankuai.meituan.mapsdk.core.interfaces.CircleAnnotationListener;
import com.sankuai.meituan.mapsdk.core.interfaces.CircleItem;
import com.sankuai.meituan.mapsdk.core.interfaces.EmergeTarget;
import com.sankuai.meituan.mapsdk.core.interfaces.HeatMapAnnotationListener;
import com.sankuai.meituan.mapsdk.core.interfaces.ImageInterface;
import com.sankuai.meituan.mapsdk.core.interfaces.MapApi;
import com.sankuai.meituan.mapsdk.core.interfaces.TextInterface;
import com.sankuai.meituan.mapsdk.core.utils.GeoJsonParser;
import com.sankuai.meituan.mapsdk.core.utils.MapLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import static com.sankuai.meituan.mapsdk.api.utils.MapUtils.latlngToStr;

/**
 * Public map handle that forwards every call to the engine it was built with. The add methods wrap
 * what the engine returns in the public model types and log one analytics event per overlay
 * through MapLog. The exception is addText, which logs nothing.
 */
@SuppressWarnings({"unused", "Annotator"})
public class Map {
    // Set once in the constructor and never reassigned. Every public method relies on it being
    // non-null.
    private MapApi engine;
    // Created lazily by getUiSettings and then reused.
    private UiSettings uiSettings;
    // Created lazily by getProjection and then reused.
    private Projection projection;

    // Package-private, so only code in this package can create a Map. The assert runs only when
    // assertions are enabled. Otherwise a null engine is accepted here and fails on the first
    // delegated call.
    Map(MapApi mapEngine) {
        assert mapEngine != null;
        this.engine = mapEngine;
    }

    public CameraPosition getCameraPosition() {
        return engine.getCameraPosition();
    }

    // All the other animateCamera overloads end up here. The callback may be null when the caller
    // does not need completion notice.
    public void animateCamera(CameraUpdate update, long durationMs, CancelableCallback callback) {
        engine.animateCamera(update, durationMs, callback);
    }

    public void clear() {
        engine.clear();
    }

    public List<LatLng> getBounderPoints(Marker marker) {
        return engine.getBounderPoints(marker);
    }

    // Returns null when the engine creates nothing. The analytics event is skipped when the
    // overlay has no position, but the Marker is still returned.
    public Marker addMarker(MarkerOptions markerOptions) {
        AnimatedOverlay o = engine.addMarker(markerOptions);
        if (o != null) {
            if (o.getPosition() != null) {
                reportAnnotation("marker", latlngToStr(o.getPosition()));
            }
            return new Marker(o);
        }
        return null;
    }

    // Never returns null. An engine result of null gives an empty list. Unlike addMarker, this
    // logs a single batch event with no coordinates. It does so whenever the engine result is
    // non-null, even if that result is empty.
    public Collection<Marker> addMarkerList(List<MarkerOptions> markerOptionsList) {
        List<Marker> markers = new ArrayList<>();
        Collection<AnimatedOverlay> o = engine.addMarkerList(markerOptionsList);
        if (o != null) {
            for (AnimatedOverlay overlay : o) {
                markers.add(new Marker(overlay));
            }
            MapLog.recordEvent("mtmapsdk_add_dynamic_annotation", null);
        }
        return markers;
    }

    // Returns null when the engine creates nothing. No analytics event is recorded for text.
    public Text addText(TextOptions textOptions) {
        TextInterface textInterface = engine.addText(textOptions);
        return textInterface == null ? null : new Text(textInterface);
    }

    // Returns null when the engine creates nothing. A point position takes priority over bounds
    // for the report. If both are null, the Image is still returned but no event is logged.
    public Image addImage(ImageOptions imageOptions) {
        ImageInterface image = engine.addImage(imageOptions);
        if (image != null) {
            if (image.getPosition() != null) {
                reportAnnotation("image", latlngToStr(image.getPosition()));
            } else if (image.getBounds() != null) {
                LatLngBounds bounds = image.getBounds();
                // Reported as "southwest;northeast", with the two corners joined by a single
                // semicolon.
                reportAnnotation("image", latlngToStr(bounds.southwest) + ";" + latlngToStr(bounds.northeast));
            }
            return new Image(image);
        }

        return null;
    }

    // Returns null when the engine creates nothing. Every point, including the last one, is
    // followed by ';'. So two points give "p1;p2;", and an empty point list reports an empty
    // string.
    public Polyline addPolyLine(PolylineOptions polylineOptions) {
        EmergeTarget p = engine.addPolyline(polylineOptions);
        if (p != null) {
            StringBuilder format = new StringBuilder();
            for (LatLng latLng : p.getPoints()) {
                format.append(latlngToStr(latLng));
                format.append(';');
            }
            reportAnnotation("polyline", format.toString());
            return new Polyline(p);
        }
        return null;
    }

    // Same reporting format as addPolyLine: each vertex followed by ';', trailing separator
    // included. Returns null when the engine creates nothing.
    public Polygon addPolygon(PolygonOptions polygonOptions) {
        CircleItem o = engine.addPolygon(polygonOptions);
        if (o != null) {
            StringBuilder format = new StringBuilder();
            for (LatLng latLng : o.getPoints()) {
                format.append(latlngToStr(latLng));
                format.append(';');
            }
            reportAnnotation("polygon", format.toString());
            return new Polygon(o);
        }
        return null;
    }

    // Only the center is reported; the radius is not part of the event. Returns null when the
    // engine creates nothing.
    public Circle addCircle(CircleOptions circle) {
        CircleAnnotationListener o = engine.addCircle(circle);
        if (o != null) {
            reportAnnotation("circle", latlngToStr(o.getCenter()));
            return new Circle(o);
        }
        return null;
    }

    public void setCustomRenderer(GLSurfaceView.Renderer renderer) {
        engine.setCustomRenderer(renderer);
    }

    public void changeStyle(String style) {
        engine.changeStyle(style);
    }

    public void addMapStyle(String mapStyle, String style) {
        engine.addMapStyle(mapStyle, style);
    }

    public void setDebugTileBorder(String mapStyle, boolean showTiles) {
        engine.setDebugTileBorder(mapStyle, showTiles);
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        engine.setOnMarkerClickListener(listener);
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        engine.setOnInfoWindowClickListener(listener);
    }

    public void setOnInfoWindowLongClickListener(OnInfoWindowLongClickListener listener) {
        engine.setOnInfoWindowLongClickListener(listener);
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        engine.setOnMapTouchListener(listener);
    }

    public void setOnPolylineClickListener(OnPolylineClickListener listener) {
        engine.setOnPolylineClickListener(listener);
    }

    public void setOnPolygonClickListener(OnPolygonClickListener listener) {
        engine.setOnPolygonClickListener(listener);
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        engine.setOnMarkerDragListener(listener);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        engine.setOnCameraChangeListener(listener);
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        engine.setOnMapClickListener(listener);
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        engine.setOnMapLongClickListener(listener);
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        engine.setOnMapLoadedListener(listener);
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        engine.setInfoWindowAdapter(adapter);
    }

    // Moves with no completion callback.
    public void moveCamera(CameraUpdate update) {
        moveCamera(update, null);
    }

    public void moveCamera(CameraUpdate update, CancelableCallback callback) {
        engine.moveCamera(update, callback);
    }

    // Uses a fixed default duration of 150 ms.
    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        animateCamera(update, 150L, callback);
    }

    // Animates with no completion callback.
    public void animateCamera(CameraUpdate update, long duration) {
        animateCamera(update, duration, null);
    }

    public void stopAnimation() {
        engine.stopAnimation();
    }

    public void changeTilt(double tilt) {
        engine.changeTilt(tilt);
    }

    public void setPadding(int left, int top, int right, int bottom) {
        engine.setPadding(left, top, right, bottom);
    }

    // The wrapper is built on the first call and cached, so every later call returns the same
    // instance.
    public UiSettings getUiSettings() {
        return uiSettings == null ? (uiSettings = new UiSettings(engine.getUiSettings())) : uiSettings;
    }

    public void setMaxZoomLevel(float value) {
        engine.setMaxZoomLevel(value);
    }

    public void setMinZoomLevel(float value) {
        engine.setMinZoomLevel(value);
    }

    public void requireUpdate() {
        engine.requireUpdate();
    }

    public void setMyLocationEnabled(boolean isEnabled) {
        engine.setMyLocationEnabled(isEnabled);
    }

    public boolean isMyLocationEnabled() {
        return engine.isMyLocationEnabled();
    }

    public void setMyLocationStyle(MyLocationStyle myLocationStyle) {
        engine.setMyLocationStyle(myLocationStyle);
    }

    public MyLocationStyle getMyLocationStyle() {
        return engine.getMyLocationStyle();
    }

    public Location getMyLocation() {
        return engine.getMyLocation();
    }

    public boolean isIndoorEnable() {
        return engine.isIndoorEnable();
    }

    public void setIndoorEnable(boolean indoorEnable) {
        engine.setIndoorEnable(indoorEnable);
    }

    public void setIndoorEntranceZoomLevel(double level) {
        engine.setIndoorEntranceZoomLevel(level);
    }

    public double getIndoorEntranceZoomLevel() { return engine.getIndoorEntranceZoomLevel(); }

    public void setIndoorMaskColor(int maskColor) {
        engine.setIndoorMaskColor(maskColor);
    }

    public void setIndoorFloor(int floor) {
        engine.setIndoorFloor(floor);
    }

    public void setIndoorFloor(long buildingId, String floorName, int floorIndex) {
        engine.setIndoorFloor(buildingId, floorName, floorIndex);
    }

    public void setOnIndoorStateChangeListener(OnIndoorStateChangeListener listener) {
        engine.setOnIndoorStateChangeListener(listener);
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        engine.setOnMyLocationChangeListener(listener);
    }

    public void setOnPOIClickListener(OnPOIClickListener listener) {
        engine.setOnPOIClickListener(listener);
    }

    // Only the coordinates of each weighted point go into the report, and the weights are left
    // out. Points are joined with a trailing ';', as in addPolyLine. Returns null when the engine
    // creates nothing.
    public HeatMap addHeatOverlay(HeatMapOptions tileOverlayOptions) {
        HeatMapAnnotationListener o = engine.addHeatOverlay(tileOverlayOptions);
        if (o != null) {
            StringBuilder format = new StringBuilder();
            for (WeightedLatLng weightedLatLng : o.getWeightedLatLngs()) {
                format.append(latlngToStr(weightedLatLng.getLatLng()));
                format.append(';');
            }
            reportAnnotation("heatmap", format.toString());
            return new HeatMap(o);
        }

        return null;
    }

    public void setLocationSource(LocationSource source) {
        engine.setLocationSource(source);
    }

    public boolean isMapRenderFinish() {
        return engine.isMapRenderFinish();
    }

    public float[] getProjectionMatrix() {
        return engine.getProjectionMatrix();
    }

    public float[] getViewMatrix() {
        return engine.getViewMatrix();
    }

    public float getMaxZoomLevel() {
        return engine.getMaxZoomLevel();
    }

    public float getMinZoomLevel() {
        return engine.getMinZoomLevel();
    }

    // Reports the arrow's points in the same trailing-';' format as addPolyLine. Returns null when
    // the engine creates nothing.
    public Arrow addArrow(ArrowOptions arrowOptions) {
        ArrowAnnotationListener o = engine.addArrow(arrowOptions);
        if (o != null) {
            StringBuilder format = new StringBuilder();
            for (LatLng point : o.getPoints()) {
                format.append(latlngToStr(point));
                format.append(';');
            }
            reportAnnotation("arrow", format.toString());
            return new Arrow(o);
        }
        return null;
    }

    public void enableTraffic(boolean enable) {
        engine.enableTraffic(enable);
    }

    public void showTrafficLight(boolean enable) {
        engine.showTrafficLight(enable);
    }

    // The engine receives the enum's code, not its ordinal. A null trafficType throws
    // NullPointerException here, before the engine is reached.
    public void setTrafficColor(TrafficConditionType trafficType, int color) {
        engine.setTrafficColor(trafficType.code, color);
    }

    // Looks up the color by the same code used by setTrafficColor. A null trafficType throws
    // NullPointerException.
    public int getTrafficColor(TrafficConditionType trafficType) {
        return engine.getTrafficColor(trafficType.code);
    }

    public Arc addArc(ArcOptions options) {
        ArcInterface o = engine.addArc(options);
        if (o != null) {
            // Produces a string like "start:A,passed:B,end:C", where each letter is the
            // latlngToStr form of that arc point.
            reportAnnotation("arc", String.format("start:%s,passed:%s,end:%s", latlngToStr(o.getStartPoint()), latlngToStr(o.getPassedPoint()), latlngToStr(o.getEndPoint())));
            return new Arc(o);
        }
        return null;
    }

    // Defaults to animating the change.
    public void setCameraCenterProportion(float x, float y) {
        setCameraCenterProportion(x, y, true);
    }

    public void setCameraCenterProportion(float x, float y, boolean animation) {
         engine.setCameraCenterProportion(x, y, animation);
    }

    public void setMapGestureListener(final GestureListener gestureListener) {
        engine.setMapGestureListener(gestureListener);
    }

    public void setMaxFPS(final int fps) {
        engine.setMaxFPS(fps);
    }

    // Built on the first call and cached, like getUiSettings. getMapScreenMarkers goes through
    // this cached Projection.
    public Projection getProjection() {
        return projection == null ? (projection = new Projection(engine.getProjection())) : projection;
    }

    public void setMapStatusLimits(final LatLngBounds latLngBounds) {
        engine.setMapStatusLimits(latLngBounds);
    }

    public void setPointToCenter(final int x, final int y) {
        engine.setPointToCenter(x, y);
    }

    public void setCustomSatelliteUri(final String customMapUri) {
        engine.setCustomSatelliteUri(customMapUri);
    }

    public void addDynamicMap(String className) {
        engine.addDynamicMap(className);
    }

    public void removeDynamicMap(String className) {
        engine.removeDynamicMap(className);
    }

    public String getMapStyleName() {
        return engine.getMapStyleName();
    }

    public void enableMultipleInfoWindow(boolean enable) {
        engine.enableMultipleInfoWindow(enable);
    }

    public void setDynamicMapGeoJSON(String name, String jsonString) {
        engine.setDynamicMapGeoJSON(name, jsonString);
    }

    public void addDynamicMapGeoJSON(String name, String layerId, final String jsonString) {
        engine.addDynamicMapGeoJSON(name, layerId, jsonString);
    }

    public void removeDynamicMapGeoJSON(String name) {
        engine.removeDynamicMapGeoJSON(name);
    }

    public void removeDynamicMapGeoJSON(String name, String layerId) {
        engine.removeDynamicMapGeoJSON(name, layerId);
    }

    public void setDynamicMapFeature(String name, String layerId, String featureId, final String jsonString) {
        engine.setDynamicMapFeature(name, layerId, featureId, jsonString);
    }

    public void resetDynamicMapFeatures(String name) {
        engine.resetDynamicMapFeatures(name);
    }

    public void resetDynamicMapFeature(String name, String layerId) {
        engine.resetDynamicMapFeature(name, layerId);
    }

    public void show3dBuilding(boolean show) {
        engine.show3dBuilding(show);
    }

    // Queries the markers inside the bounds of the current visible region. Like getMapMarkers,
    // this may return null.
    public List<Marker> getMapScreenMarkers() {
       return getMapMarkers(getProjection().getVisibleRegion().latLngBounds);
    }

    // Returns null, not an empty list, when the engine returns null or finds no markers, so
    // callers must check for null. Each call wraps the engine overlays in new Marker objects.
    public List<Marker> getMapMarkers(LatLngBounds latLngBounds) {
        List<Marker> markers = null;
        List<AnimatedOverlay> markerList = engine.getMapMarkers(latLngBounds);
        if (markerList != null && !markerList.isEmpty()) {
            markers = new ArrayList<>();
            for (AnimatedOverlay overlay : markerList) {
                markers.add(new Marker(overlay));
            }
        }
        return markers;
    }

    // Does not touch the map or the engine. It only parses the string into marker options. Nothing
    // appears on the map until those options are passed to addMarker or addMarkerList.
    public List<MarkerOptions> setDynamicMapJSONData(String jsonString) {
        return GeoJsonParser.parseMarkers(jsonString);
    }

    public String getMapContentApprovalNumber() {
        return engine.getMapContentApprovalNumber();
    }

    public void getMapScreenShot(OnMapScreenShotListener onMapScreenShotListener) {
        engine.getMapScreenShot(onMapScreenShotListener);
    }

    // Builds a fresh attribute map for each call, holding the overlay type and its coordinate
    // string. All single-overlay add methods report under the same event name.
    private static void reportAnnotation(String type, String coordinate) {
        java.util.Map<String, Object> attributes = new HashMap<>();
        attributes.put("type", type);
        attributes.put("coordinate", coordinate);
        MapLog.recordEvent("mtmapsdk_add_one_annotation", attributes);
    }

    /**
     * <div class="lang languageJava">支持的地图类型
     * <p/>
     * </div>
     *
     * <div class="lang languageAndroid">支持的地图类型
     * <p/>
     * </div>
     */
    public static class MapType {

        /**
         * <div class="lang languageJava">浅色
         * </div>
         * <div class="lang languageAndroid">浅色
         * </div>
         */
        public static String Light = "Light";

        /**
         * <div class="lang languageJava">深色
         * </div>
         * <div class="lang languageAndroid">深色
         * </div>
         */
        public static String Dark = "Dark";

        /**
         * <div class="lang languageJava">卫星图
         * </div>
         * <div class="lang languageAndroid">卫星图
         * </div>
         */
        public static String Satellite = "Satellite";
    }


    /**
     * <div class="lang languageJava">地图状态变化的回调接口。
     * <p/>
     * </div>
     *
     * <div class="lang languageAndroid">地图状态变化的回调接口。
     * <p/>
     * </div>
     */
    public interface OnCameraChangeListener {

        /**
         * <div class="lang languageJava">地图状态变化时回调。
         * <p/>
         * </div>
         *
         * <div class="lang languageAndroid">地图状态变化时回调。
         * <p/>
         * </div>
         *
         * @param cameraPosition <div class="lang languageJava">变化后的地图状态</div>
         *                       <p/>
         *                       <div class="lang languageAndroid">变化后的地图状态</div>
         */
        void onCameraChange(CameraPosition cameraPosition);

        /**
         * <div class="lang languageJava">地图状态变化结束时回调。
         * <p/>
         * </div>
         *
         * <div class="lang languageAndroid">地图状态变化结束时回调。
         * <p/>
         * </div>
         *
         * @param cameraPosition <div class="lang languageJava">变化后的地图状态</div>
         *                       <p/>
         *                       <div class="lang languageAndroid">变化后的地图状态</div>
         */
        void onCameraChangeFinish(CameraPosition cameraPosition);

    }

    /**
     * <div class="lang languageJava">屏幕截图回调接口
     * <p/>
     * </div>
     *
     * <div class="lang languageAndroid">屏幕截图的回调接口。
     * <p/>
     * </div>
     */
    public interface OnMapScreenShotListener {
        /**
         * <div class="lang languageJava">屏幕截图完毕回调接口
         * <p/>
         * </div>
         *
         * <div class="lang languageAndroid">
         * 地图截屏回调接口。
         * <p/>
         * </div>
         *
         * @param bitmap <div class="lang languageJava">屏幕的内容</div>
         *               <p/>
         *               <div class="lang languageAndroid">被截取屏幕的内容。</div>
         */
        void onMapScreenShot(Bitmap bitmap);

        /**
         * Variant of the screenshot callback that also carries an integer status next to the
         * bitmap.
         */
        void onMapScreenShot(Bitmap bitmap, int status);
    }

    /**
     * <div class="lang languageJava">地图点击事件回调接口
     * <p/>
     * </div>
     *
     * <div class="lang languageAndroid">地图点击事件回调接口
     * <p/>
     * </div>
     */
    public interface OnMapClickListener {
        /**
         * <div class="lang languageJava">点击回调,返回点击位置的经纬度坐标
         * <p/>
         * </div>
         *
         * <div class="lang languageAndroid">点击回调,返回点击位置的经纬度坐标
         * <p/>
         * </div>
         *
         * @param latLng <div class="lang languageJava">地图点击位置经纬度坐标</div>
         *               <p/>
         *               <div class="lang languageAndroid">地图点击位置经纬度坐标</div>
         */
        void onMapClick(LatLng latLng);
    }

    /**
     * <div class="lang languageJava">地图手势事件回调接口
     * <p/>
     * </div>
     *
     * <div class="lang languageAndroid">地图手势事件回调接口
     * <p/>
     * </div>
     */
    public interface OnMapTouchListener {
        /**
         * <div class="lang languageJava">触摸回调事件
         * <p/>
         * </div>
         *
         * <div class="lang languageAndroid">触摸回调事件
         * <p/>
         * </div>
         *
         * @param event <div class="lang languageJava">事件的具体内容</div>
         */
        void onMapTouch(MotionEvent event);
    }

    /**
     * <div class="lang languageJava">地图点击poi事件回调接口
     * <p/>
     * </div>
     *
     * <div class="lang languageAndroid">地图点击poi事件回调接口
     * <p/>
     * </div>
     */
    public interface OnPOIClickListener {
        /**
         * <div class="lang languageJava">点击回调
         * <p/>
         * </div>
         *
         * <div class="lang languageAndroid">点击回调,返回poi事件之中的poi数据
         * <p/>
         * </div>
         *
         * @param poi <div class="lang languageJava">POI事件中的poi内容</div>
         *            <p/>
         *            <div class="lang languageAndroid">POI事件中的poi的内容</div>
         */
        void onPOIClick(Poi poi);
    }

    /**
     * <div class="lang languageJava">地图长按事件回调接口，用于返回点击位置的经纬度坐标
     * <p/>
     * </div>
     *
     * <div class="lang languageAndroid">地图长按事件回调接口，用于返回点击位置的经纬度坐标。
     * <p/>
     * </div>
     */
    public interface OnMapLongClickListener {
        /**
         * <div class="lang languageJava">地图长按事件回调
         * <p/>
         * </div>
         *
         * <div class="lang languageAndroid">地图长按事件回调,返回点击位置的经纬度坐标
         * <p/>
         * </div>
         *
         * @param latLng <div class="lang languageJava">长按点的经纬度坐标</div>
         *               <p/>
         *               <div class="lang languageAndroid">长按点经纬度地理坐标。</div>
         */
        void onMapLongClick(LatLng latLng);
    }

    /**
     * <div class="lang languageJava">地图矢量Marker点击事件回调接口
     * <p/>
     * </div>
     *
     * <div class="lang languageAndroid">Marker点击事件回调接口,当Marker被点击时会回调该方法
     * <p/>
     * </div>
     */
    public interface OnMarkerClickListener {
        /**
         * <div class="lang languageJava">点击回调
         * <p/>
         * </div>
         *
         * <div class="lang languageAndroid">点击回调, 返回点击的Marker对象。
         * <p/>
         * </div>
         *
         * @param marker <div class="lang languageJava">被点击的Marker</div>
         *               <p/>
         *               <div class="lang languageAndroid">点击的Marker对象。</div>
         */
        boolean onMarkerClick(Marker marker);
    }

    /**
     * <div class="lang languageJava">地图infoWindow点击事件回调接口
     * <p/>
     * </div>
     *
     * <div class="lang languageAndroid">Info Window点击事件的回调接口。
     * <p/>
     * </div>
     */
    public interface OnInfoWindowClickListener {
        /**
         * <div class="lang languageJava">点击回调
         * <p/>
         * </div>
         *
         * <div class="lang languageAndroid">infoWindow窗口单击事件回调。
         * <p/>
         * </div>
         *
         * @param marker <div class="lang languageJava">被点击的Marker</div>
         *               <p/>
         *               <div class="lang languageAndroid">InfoWindow所在的Marker的标记。</div>
         */
        boolean onInfoWindowClick(Marker marker);
    }


    /**
     * <div class="lang languageJava">地图infoWindow长按事件回调接口
     * <p/>
     * </div>
     *
     * <div class="lang languageAndroid">Info Window长按事件的回调接口。
     * <p/>
     * </div>
     */
    public interface OnInfoWindowLongClickListener {
        /**
         * <div class="lang languageJava">长按回调
         * <p/>
         * </div>
         *
         * <div class="lang languageAndroid">infoWindow窗口长按事件回调。
         * <p/>
         * </div>
         *
         * @param marker <div class="lang languageJava">被长按的Marker</div>
         *               <p/>
         *               <div class="lang languageAndroid">InfoWindow所在的Marker的标记。</div>
         */
        boolean onInfoWindowLongClick(Marker marker);
    }

    /**
     * <div class="lang languageJava">Maker拖拽事件回调接口
     * <p/>
     * </div>
     *
     * <div class="lang languageAndroid">马克点拖动事件的回调接口。
     * <p/>
     * </div>
     */
    public interface OnMarkerDragListener {

        /**
         * <div class="lang languageJava">拖动方法开始时被调用
         * <p/>
         * </div>
         *
         * <div class="lang languageAndroid">马克点拖动开始时被调用。
         * <p/>
         * </div>
         *
         * @param marker <div class="lang languageJava">被拖动的Marker</div>
         *               <p/>
         *               <div class="lang languageAndroid">被拖动的Marker。</div>
         */
        void onMarkerDragStart(Marker marker);

        /**
         * <div class="lang languageJava">移动marker的方法
         * <p/>
         * </div>
         *
         * <div class="lang languageAndroid">马克点拖动进行中事件回调。
         * <p/>
         * </div>
         *
         * @param marker <div class="lang languageJava">被拖动的Marker</div>
         *               <p/>
         *               <div class="lang languageAndroid">被拖动的Marker。</div>
         */
        void onMarkerDrag(Marker marker);

        /**
         * <div class="lang languageJava">释放Marker完成
         * <p/>
         * </div>
         *
         * <div class="lang languageAndroid">马克点拖动完成后回调。
         * <p/>
         * </div>
         *
         * @param marker <div class="lang languageJava">被拖动的Marker</div>
         *               <p/>
         *               <div class="lang languageAndroid">被拖动的Marker。</div>
         */
        void onMarkerDragEnd(Marker marker);
    }

    /**
     * <div class="lang languageJava">添加自定义的infowindow 回调接口
     * <p/>
     * </div>
     *
     * <div class="lang languageAndroid">infowindow自定义渲染
     * <p/>
     * </div>
     */
    public interface InfoWindowAdapter {

        /**
         * <div class="lang languageJava">自定义信息窗的view
         * <p/>
         * </div>
         *
         * <div class="lang languageAndroid">Marker单击之后InfoWindow的Adapter，用于获取自定义的InfoWindow View；
         * <p/>
         * </div>
         *
         * @param marker <div class="lang languageJava">被点击的的Marker</div>
         *               <p/>
         *               <div class="lang languageAndroid">infoWindow所绑定的marker对象。</div>
         * @return <div class="lang languageAndroid">自定义的infoWindow中的view</div>
         */
        View getInfoWindow(Marker marker);

        /**
         * <div class="lang languageJava">自定义信息窗口内容的view
         * <p/>
         * </div>
         *
         * <div class="lang languageAndroid">Marker单击之后InfoWindow的Adapter，
         * 用于获取自定义的InfoWindow内容部分的View；
         * <p/>
         * </div>
         *
         * @param marker <div class="lang languageJava">被点击的的Marker</div>
         *               <p/>
         *               <div class="lang languageAndroid">指定infoWindow所绑定的Marker。</div>
         * @return <div class="lang languageAndroid">infoWindow自定义view</div>
         */
        View getInfoContents(Marker marker);
    }

    /**
     * <div class="lang languageJava">Polyline点击事件回调接口
     * <p/>
     * </div>
     *
     * <div class="lang languageAndroid">Polyline点击回调事件
     * <p/>
     * </div>
     */
    public interface OnPolylineClickListener {

        /**
         * <div class="lang languageJava">实现该方法获取被点击的Polyline
         * <p/>
         * </div>
         *
         * <div class="lang languageAndroid">线路被点击之后的回调。
         * <p/>
         * </div>
         *
         * @param polyline <div class="lang languageJava">被点击的Polyline</div>
         *                 <p/>
         *                 <div class="lang languageAndroid">被点击的Polyline对象</div>
         */
        boolean onPolylineClick(Polyline polyline);
    }

    /**
     * <div class="lang languageJava">Polygon点击事件回调接口
     * <p/>
     * </div>
     *
     * <div class="lang languageAndroid">Polygon点击回调事件
     * <p/>
     * </div>
     */
    public interface OnPolygonClickListener {

        /**
         * <div class="lang languageJava">实现该方法获取被点击的Polygon
         * <p/>
         * </div>
         *
         * <div class="lang languageAndroid">矢量多边形被点击的回调事件。
         * <p/>
         * </div>
         *
         * @param polygon <div class="lang languageJava">被点击的Polygon</div>
         *                <p/>
         *                <div class="lang languageAndroid">被点击的Polygon对象。</div>
         */
        boolean onPolygonClick(Polygon polygon);
    }

    /**
     * <div class="lang languageJava">室内地图状态改变事件回调接口
     * <p/>
     * </div>
     *
     * <div class="lang languageAndroid">室内地图状态改变事件回调接口
     * <p/>
     * </div>
     */
    public interface OnIndoorStateChangeListener {

        /**
         * <div class="lang languageJava">选择楼层时的回调接口
         * <p/>
         * </div>
         *
         * <div class="lang languageAndroid">选择楼层时的回调接口
         * <p/>
         * </div>
         *
         * @param indoorBuilding <div class="lang languageJava">选择楼层时建筑物的信息</div>
         *                       <p/>
         *                       <div class="lang languageAndroid">选择楼层时建筑物的信息</div>
         */
        boolean onIndoorLevelActivated(final IndoorBuilding indoorBuilding);

        /**
         * <div class="lang languageJava">室内定位从室内地图切换到室外地图时的触发接口
         * <p/>
         * </div>
         *
         * <div class="lang languageAndroid">室内定位从室内地图切换到室外地图时的触发接口
         * <p/>
         * </div>
         *
         * @param indoorBuilding <div class="lang languageJava">当前建筑物的信息</div>
         *                       <p/>
         *                       <div class="lang languageAndroid">当前建筑物的信息</div>
         */
        boolean onIndoorBuildingDeactivated(final IndoorBuilding indoorBuilding);

    }

    /**
     * <div class="lang languageJava">地图Load完成
     * <p/>
     * </div>
     *
     * <div class="lang languageAndroid">地图Load完成回调事件
     * <p/>
     * </div>
     */
    public interface OnMapLoadedListener {
        /**
         * <div class="lang languageJava">返回地图加载完成回调
         * <p/>
         * </div>
         *
         * <div class="lang languageAndroid">地图加载完成回调
         * <p/>
         * </div>
         *
         */
        void onMapLoaded();

    }

    /**
     * <div class="lang languageJava">地图Location变化事件回调接口
     * <p/>
     * </div>
     *
     * <div class="lang languageAndroid">当前位置变化回调
     * <p/>
     * </div>
     */
    public interface OnMyLocationChangeListener {

        /**
         * <div class="lang languageJava">定位位置改变时的回调
         * <p/>
         * </div>
         *
         * <div class="lang languageAndroid">定位位置改变时的回调
         * <p/>
         * </div>
         *
         * @param location <div class="lang languageJava">最新的定位数据</div>
         *                 <p/>
         *                 <div class="lang languageAndroid">最新的位置。</div>
         */
        void onMyLocationChange(Location location);

    }

    // Traffic levels that can be colored through setTrafficColor and getTrafficColor. Each
    // constant carries an explicit code for the engine. The codes run from -1 to 3, so they differ
    // from the ordinals, which run from 0 to 4. Reordering the constants does not change what the
    // engine receives.
    public enum TrafficConditionType {

        /**
         * <div class="lang languageJava">路况分级：道路背景
         * <p/>
         * </div>
         *
         * <div class="lang languageAndroid">路况分级：道路背景
         * <p/>
         * </div>
         */
        ROAD_BACKGROUND(-1),

        /**
         * <div class="lang languageJava">路况分级：顺畅路段
         * <p/>
         * </div>
         *
         * <div class="lang languageAndroid">路况分级：顺畅路段
         * <p/>
         * </div>
         */
        SMOOTH(0),

        /**
         * <div class="lang languageJava">路况分级：缓慢路段
         * <p/>
         * </div>
         *
         * <div class="lang languageAndroid">路况分级：缓慢路段
         * <p/>
         * </div>
         */
        SLOW(1),

        /**
         * <div class="lang languageJava">路况分级：阻塞路段
         * <p/>
         * </div>
         *
         * <div class="lang languageAndroid">路况分级：阻塞路段
         * <p/>
         * </div>
         */
        BLOCK(2),

        /**
         * <div class="lang languageJava">路况分级：严重阻塞路段
         * <p/>
         * </div>
         *
         * <div class="lang languageAndroid">路况分级：严重阻塞路段
         * <p/>
         * </div>
         */
        SERIOUS_BLOCK(3);

        /**
         * Package-private so that Map can read it when calling the engine. The value is fixed per
         * constant by its constructor.
         */
        int code;

        TrafficConditionType(int i) {
            this.code = i;
        }
    }
}
