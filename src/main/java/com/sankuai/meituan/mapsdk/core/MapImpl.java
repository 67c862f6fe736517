/*
 * Owns the map's camera, overlays and info windows, and is the hub that the view, the gesture
 * controller and the overlays call into. Every camera change, whether from updates, gestures,
 * animations or new limits, passes through clampCamera and is sent to the native map with jumpTo.
 * The native map's camera events re-place the info windows and notify the camera listener. Taps
 * and long presses are hit-tested against overlays from the highest z-index down. Look settings go
 * to the native map by name through engineSetting. The location source runs only while the
 * location layer is on and the map is started.
 */
package com.sankuai.meituan.mapsdk.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.location.Location;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meituan.mtmap.rendersdk.NativeMap;
import com.sankuai.meituan.mapsdk.api.CancelableCallback;
import com.sankuai.meituan.mapsdk.api.LocationSource;
import com.sankuai.meituan.mapsdk.api.Map;
import com.sankuai.meituan.mapsdk.api.MapViewOptions;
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
import com.sankuai.meituan.mapsdk.api.model.Polygon;
import com.sankuai.meituan.mapsdk.api.model.PolygonOptions;
import com.sankuai.meituan.mapsdk.api.model.Polyline;
import com.sankuai.meituan.mapsdk.api.model.PolylineOptions;
import com.sankuai.meituan.mapsdk.api.model.TextOptions;
import com.sankuai.meituan.mapsdk.core.gesture.GestureListener;
import com.sankuai.meituan.mapsdk.core.interfaces.AnimatedOverlay;
import com.sankuai.meituan.mapsdk.core.interfaces.ArcInterface;
import com.sankuai.meituan.mapsdk.core.interfaces.ArrowAnnotationListener;
import com.sankuai.meituan.mapsdk.core.interfaces.CameraChangeListener;
import com.sankuai.meituan.mapsdk.core.interfaces.CircleAnnotationListener;
import com.sankuai.meituan.mapsdk.core.interfaces.CircleItem;
import com.sankuai.meituan.mapsdk.core.interfaces.EmergeTarget;
import com.sankuai.meituan.mapsdk.core.interfaces.HeatMapAnnotationListener;
import com.sankuai.meituan.mapsdk.core.interfaces.ImageInterface;
import com.sankuai.meituan.mapsdk.core.interfaces.MapApi;
import com.sankuai.meituan.mapsdk.core.interfaces.ProjectionCore;
import com.sankuai.meituan.mapsdk.core.interfaces.TextInterface;
import com.sankuai.meituan.mapsdk.core.interfaces.UiSettingsDelegate;
import com.sankuai.meituan.mapsdk.core.utils.MapLog;
import com.sankuai.meituan.mapsdk.core.widgets.CompassView;
import com.sankuai.meituan.mapsdk.core.widgets.ScaleControlView;
import com.sankuai.meituan.mapsdk.mtmapadapter.MapResources;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import host.map.MapRendererStandIn;

/**
 * The map of a core map view: it keeps the camera (moved at once or animated, kept within the zoom
 * range, tilt range and status limits), the overlays and their info windows, the location layer,
 * indoor, traffic, style and dynamic-map settings and the listeners, hands the camera to the
 * native map and what is drawn to the renderer, and answers the view's touches.
 */
class MapImpl implements MapApi, UiSettingsDelegate, CameraChangeListener {

    /**
     * Highest tilt that clampCamera allows, in degrees; the lowest is 0.
     */
    private static final float MAX_TILT = 65f;
    private static final String DEFAULT_STYLE = Map.MapType.Light;

    /**
     * Supplies size, density, the native map and the parent for info window views.
     */
    private final MapViewImpl mapView;
    /**
     * Receives each location to draw as the location dot; null is passed when the dot must not
     * show.
     */
    private final MapRendererStandIn renderer = new MapRendererStandIn();
    /**
     * Main-thread handler handed out through getHandler; destroy drops all of its pending
     * messages.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final MapProjection projection = new MapProjection(this);
    private final MapGestureController gestureController;
    private final LayerFactory layerFactory = new LayerFactory(this);
    private final List<MapOverlay> overlays = new ArrayList<>();
    /**
     * Markers with an open info window, each mapped to its view. Insertion order is the order in
     * which windows are re-placed and re-shown.
     */
    private final LinkedHashMap<MapMarker, View> infoWindows = new LinkedHashMap<>();
    /**
     * Last colour set for each traffic type, kept so that getTrafficColor can answer.
     */
    private final java.util.Map<Integer, Integer> trafficColors = new HashMap<>();

    /**
     * Current camera. It is replaced rather than changed, each time with a result of clampCamera.
     */
    private CameraPosition camera = new CameraPosition(MapDefaults.defaultCenter, 10f, 0f, 0f);
    private float minZoom = 2f;
    private float maxZoom = 19f;
    private LatLngBounds statusLimits;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    /**
     * Where the camera target sits on screen. A fixed point wins; otherwise the proportions of the
     * view are used when both are set; otherwise the centre of the padded area. A value of -1
     * means a proportion is unset.
     */
    private PointF pointToCenter;
    private float centerProportionX = -1f;
    private float centerProportionY = -1f;
    /**
     * The running camera animation and its callback. They are cleared when it ends or is stopped,
     * and only the animator held here may clear them.
     */
    private ValueAnimator cameraAnimator;
    private CancelableCallback cameraCallback;

    private boolean scrollGesturesEnabled = true;
    private boolean zoomGesturesEnabled = true;
    private boolean rotateGesturesEnabled = true;
    private CompassView compassView;
    private ScaleControlView scaleControlView;

    /**
     * When false, opening one info window closes the others.
     */
    private boolean multipleInfoWindow;
    private Map.InfoWindowAdapter infoWindowAdapter;

    private String styleName = DEFAULT_STYLE;
    /**
     * Set by the first load event and never reset; it also answers isMapRenderFinish.
     */
    private boolean loaded;
    private boolean started;

    private boolean myLocationEnabled;
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private LocationSource locationSource;
    /**
     * True between an activate call and its matching deactivate; it keeps the source from being
     * activated twice.
     */
    private boolean locationSourceActive;
    /**
     * Last location taken while the layer was on; it is kept after the layer is turned off.
     */
    private Location myLocation;

    private boolean indoorEnabled;
    private double indoorEntranceZoomLevel = 17d;

    private Map.OnMarkerClickListener onMarkerClickListener;
    private Map.OnInfoWindowClickListener onInfoWindowClickListener;
    private Map.OnInfoWindowLongClickListener onInfoWindowLongClickListener;
    private Map.OnMapTouchListener onMapTouchListener;
    private Map.OnPolylineClickListener onPolylineClickListener;
    private Map.OnPolygonClickListener onPolygonClickListener;
    private Map.OnMarkerDragListener onMarkerDragListener;
    private Map.OnCameraChangeListener onCameraChangeListener;
    private Map.OnMapClickListener onMapClickListener;
    private Map.OnMapLongClickListener onMapLongClickListener;
    private Map.OnMapLoadedListener onMapLoadedListener;
    private Map.OnIndoorStateChangeListener onIndoorStateChangeListener;
    private Map.OnMyLocationChangeListener onMyLocationChangeListener;
    private Map.OnPOIClickListener onPOIClickListener;

    MapImpl(MapViewImpl mapView) {
        this.mapView = mapView;
        this.gestureController = new MapGestureController(mapView.getContext(), this);
        // Registers for native map events at once; destroy unregisters.
        mapView.addOnMapChange(this);
    }

    // ---- for the map view ----

    void applyOptions(MapViewOptions options) {
        if (options == null) {
            return;
        }
        // A camera without a target is ignored, and the current camera stays.
        if (options.getCamera() != null && options.getCamera().target != null) {
            camera = clampCamera(options.getCamera());
        }
        // The gesture flags are overwritten from the options on every call.
        scrollGesturesEnabled = options.isScrollGesturesEnabled();
        zoomGesturesEnabled = options.isZoomGesturesEnabled();
        rotateGesturesEnabled = options.isRotateGesturesEnabled();
        if (!TextUtils.isEmpty(options.getMapStyleName())) {
            styleName = options.getMapStyleName();
        }
        // The compass and scale views are looked up here, so pushCamera updates them only after
        // applyOptions has run.
        compassView = mapView.findViewById(MapResources.id.mtmapsdk_compass);
        if (compassView != null) {
            compassView.setEnabled(options.isCompassEnabled());
        }
        scaleControlView = mapView.findViewById(MapResources.id.mtmapsdk_scale);
        if (scaleControlView != null) {
            scaleControlView.setVisibility(options.isScaleControlsEnabled() ? View.VISIBLE : View.GONE);
        }
        // Pushes even if the camera is unchanged, so the native map, compass and scale start out
        // in step.
        pushCamera();
    }

    void start() {
        started = true;
        // start and stop only flip started; updateLocationSource then activates or deactivates the
        // source if that changes whether it should run.
        updateLocationSource();
    }

    void stop() {
        started = false;
        updateLocationSource();
    }

    void destroy() {
        // Stopping first cancels any animation, so its callback hears onCancel instead of the
        // camera moving on. Clearing myLocationEnabled as well as started makes
        // updateLocationSource deactivate the source.
        stopAnimation();
        started = false;
        myLocationEnabled = false;
        updateLocationSource();
        clear();
        layerFactory.clear();
        mapView.removeOnMapChange(this);
        handler.removeCallbacksAndMessages(null);
    }

    void onResize() {
        pushCamera();
        // Loops over a copy of the keys, because showInfoWindow removes and re-inserts entries;
        // each window is rebuilt and re-placed for the new size.
        for (MapMarker marker : new ArrayList<>(infoWindows.keySet())) {
            showInfoWindow(marker);
        }
    }

    void saveMemo(MapMemo memo) {
        memo.setCameraPosition(camera);
    }

    void restoreMemo(MapMemo memo) {
        if (memo.getCameraPosition() != null) {
            // Restores through setCamera, so the saved camera is clamped to the limits in force
            // now.
            setCamera(memo.getCameraPosition());
        }
    }

    void setMaxZoom(float maxZoom) {
        this.maxZoom = maxZoom;
        // Re-applies the camera so it is clamped into the new range at once. If the minimum
        // exceeds the maximum, clamping yields the minimum.
        setCamera(camera);
    }

    void setMinZoom(float minZoom) {
        this.minZoom = minZoom;
        setCamera(camera);
    }

    MapGestureController getGestureController() {
        return gestureController;
    }

    Handler getHandler() {
        return handler;
    }

    LayerFactory getLayerFactory() {
        return layerFactory;
    }

    MapRendererStandIn renderer() {
        return renderer;
    }

    float density() {
        return mapView.getResources().getDisplayMetrics().density;
    }

    float viewWidth() {
        return mapView.getWidth();
    }

    float viewHeight() {
        return mapView.getHeight();
    }

    /** The point of the view the camera target shows at. */
    PointF centerPoint() {
        if (pointToCenter != null) {
            return pointToCenter;
        }
        float width = viewWidth();
        float height = viewHeight();
        // Both proportions must be set; if either is negative the padded centre is used.
        if (centerProportionX >= 0 && centerProportionY >= 0) {
            return new PointF(width * centerProportionX, height * centerProportionY);
        }
        // A 1080 by 1920 view with 100 px of left padding and no other padding gives (100 + 980 /
        // 2, 1920 / 2) = (590, 960).
        return new PointF(paddingLeft + (width - paddingLeft - paddingRight) / 2f,
                paddingTop + (height - paddingTop - paddingBottom) / 2f);
    }

    @Override
    public void onMapChanged(int event, CameraPosition cameraPosition) {
        // loaded makes the load listener run once, even if the event repeats.
        if (event == NativeMap.MAP_CHANGE_LOADED && !loaded) {
            loaded = true;
            if (onMapLoadedListener != null) {
                onMapLoadedListener.onMapLoaded();
            }
        } else if (event == NativeMap.MAP_CHANGE_CAMERA) {
            // Info windows follow the camera by being re-placed on each camera event.
            for (java.util.Map.Entry<MapMarker, View> window : infoWindows.entrySet()) {
                placeInfoWindow(window.getKey(), window.getValue());
            }
            if (onCameraChangeListener != null) {
                onCameraChangeListener.onCameraChange(camera);
            }
        }
    }

    // ---- camera ----

    @Override
    public CameraPosition getCameraPosition() {
        return camera;
    }

    @Override
    public void moveCamera(CameraUpdate update, CancelableCallback callback) {
        // Any running animation stops even when the update leads nowhere, and that animation's own
        // callback gets onCancel through its listener.
        CameraPosition target = resolve(update);
        stopAnimation();
        if (target == null) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        // setCamera clamps, so listeners see the clamped camera, not the requested one.
        setCamera(target);
        cameraFinished();
        if (callback != null) {
            callback.onFinish();
        }
    }

    @Override
    public void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
        final CameraPosition target = resolve(update);
        stopAnimation();
        if (target == null) {
            if (callback != null) {
                callback.onCancel();
            }
            return;
        }
        // A duration of zero or less becomes a plain move, and the update is resolved again
        // against the unchanged camera.
        if (durationMs <= 0) {
            moveCamera(update, callback);
            return;
        }
        final CameraPosition from = camera;
        // Shortest turn, in [-180, 180). From 350 to 10: -340 % 360 is -340, plus 540 is 200, %
        // 360 is 200, minus 180 is 20. The camera therefore turns 20 degrees instead of going back
        // 340.
        final float bearingDelta = ((target.bearing - from.bearing) % 360 + 540) % 360 - 180;
        final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMs);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                // Target, zoom and tilt move linearly with the animated fraction, and each frame
                // passes through setCamera, so the limits apply along the way.
                LatLng position = new LatLng(from.target.latitude + (target.target.latitude - from.target.latitude) * f,
                        from.target.longitude + (target.target.longitude - from.target.longitude) * f);
                setCamera(new CameraPosition(position, from.zoom + (target.zoom - from.zoom) * f,
                        from.tilt + (target.tilt - from.tilt) * f, from.bearing + bearingDelta * f));
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The fields are cleared only if no newer animation has replaced this one, so a
                // later animateCamera keeps its own state.
                if (cameraAnimator == animator) {
                    cameraAnimator = null;
                    cameraCallback = null;
                }
                // A cancelled run reports cancel and leaves the camera where the last frame put
                // it.
                if (cancelled) {
                    if (callback != null) {
                        callback.onCancel();
                    }
                    return;
                }
                // Lands on the clamped target and then reports the finish to both listeners.
                setCamera(target);
                cameraFinished();
                if (callback != null) {
                    callback.onFinish();
                }
            }
        });
        cameraAnimator = animator;
        cameraCallback = callback;
        animator.start();
    }

    @Override
    public void stopAnimation() {
        // The fields are cleared before cancel, so the end listener finds a different
        // cameraAnimator and leaves them alone.
        ValueAnimator animator = cameraAnimator;
        if (animator != null) {
            cameraAnimator = null;
            cameraCallback = null;
            animator.cancel();
        }
    }

    /** Where the update leads from the camera now; null when it leads nowhere. */
    private CameraPosition resolve(CameraUpdate update) {
        if (update == null) {
            return null;
        }
        switch (update.getType()) {
            case NEW_CAMERA_POSITION:
                CameraPosition position = update.getCameraPosition();
                return position == null || position.target == null ? null : position;
            // Updates that give only part of a camera keep the rest of the current one.
            case NEW_LATLNG:
                return update.getLatLng() == null ? null
                        : new CameraPosition(update.getLatLng(), camera.zoom, camera.tilt, camera.bearing);
            case NEW_LATLNG_ZOOM:
                return update.getLatLng() == null ? null
                        : new CameraPosition(update.getLatLng(), update.getZoom(), camera.tilt, camera.bearing);
            case ZOOM_TO:
                return new CameraPosition(camera.target, update.getZoom(), camera.tilt, camera.bearing);
            case ZOOM_BY:
                return new CameraPosition(camera.target, camera.zoom + update.getAmount(), camera.tilt, camera.bearing);
            case SCROLL_BY:
                // The scroll is measured from the centre point, and the new target is the ground
                // at that point plus the offset. With north up, a positive x scroll moves the
                // target east.
                PointF center = centerPoint();
                LatLng moved = projection.fromScreenLocation(new PointF(center.x + update.getScrollX(), center.y + update.getScrollY()));
                return moved == null ? null : new CameraPosition(moved, camera.zoom, camera.tilt, camera.bearing);
            case NEW_LATLNG_BOUNDS:
                return fit(update.getBounds(), update.getPadding());
            default:
                return null;
        }
    }

    /** The camera that shows the bounds whole inside the view less the padding, north up. */
    private CameraPosition fit(LatLngBounds bounds, int padding) {
        if (bounds == null || bounds.southwest == null || bounds.northeast == null) {
            return null;
        }
        // Spans are measured on a world of worldSize(0) pixels, and the zoom is the base-2 log of
        // how many times the padded view is larger. A 64 by 32 span in a 1024 by 1024 view gives
        // zoomX 4 and zoomY 5, and the smaller, 4, is used so that both axes fit.
        float width = viewWidth() - 2 * padding;
        float height = viewHeight() - 2 * padding;
        float zoom = camera.zoom;
        // Padding that leaves no room keeps the current zoom.
        if (width > 0 && height > 0) {
            com.sankuai.meituan.mapsdk.api.SphericalMercatorProjection world = new com.sankuai.meituan.mapsdk.api.SphericalMercatorProjection(projection.worldSize(0));
            com.sankuai.meituan.mapsdk.api.Point sw = world.toPoint(bounds.southwest);
            com.sankuai.meituan.mapsdk.api.Point ne = world.toPoint(bounds.northeast);
            double spanX = Math.abs(ne.x - sw.x);
            double spanY = Math.abs(sw.y - ne.y);
            // A zero span on one axis lets the other axis decide. Zero on both gives maxZoom.
            double zoomX = spanX <= 0 ? maxZoom : Math.log(width / spanX) / Math.log(2);
            double zoomY = spanY <= 0 ? maxZoom : Math.log(height / spanY) / Math.log(2);
            zoom = (float) Math.min(zoomX, zoomY);
        }
        // Tilt and bearing reset to 0. The zoom is clamped only when the camera is set.
        return new CameraPosition(bounds.getCenter(), zoom, 0f, 0f);
    }

    private CameraPosition clampCamera(CameraPosition position) {
        // A null target keeps the current target.
        LatLng target = position.target == null ? camera.target : position.target;
        // A target outside the limits is pulled to the nearest edge on each axis. With limits from
        // latitude 30 to 40, latitude 45 becomes 40.
        if (statusLimits != null && !statusLimits.contains(target)) {
            double latitude = Math.max(statusLimits.southwest.latitude, Math.min(statusLimits.northeast.latitude, target.latitude));
            double longitude = Math.max(statusLimits.southwest.longitude, Math.min(statusLimits.northeast.longitude, target.longitude));
            target = new LatLng(latitude, longitude);
        }
        float zoom = Math.max(minZoom, Math.min(maxZoom, position.zoom));
        float tilt = Math.max(0f, Math.min(MAX_TILT, position.tilt));
        // Bearing is brought into [0, 360): -30 becomes 330 and 370 becomes 10.
        float bearing = (position.bearing % 360 + 360) % 360;
        return new CameraPosition(target, zoom, tilt, bearing);
    }

    private void setCamera(CameraPosition position) {
        camera = clampCamera(position);
        pushCamera();
    }

    /** Hands the camera to the native map, which reports the change back. */
    private void pushCamera() {
        if (compassView != null) {
            compassView.setBearing(camera.bearing);
        }
        if (scaleControlView != null) {
            // The scale gets the metres per pixel at the target's latitude and zoom, multiplied by
            // the display density.
            scaleControlView.updateScale(projection.getMetersPerPixelAtLatitude(camera.target.latitude, camera.zoom) * density(), camera.zoom);
        }
        NativeMap nativeMap = mapView.getNativeMap();
        // With no native map yet, nothing is sent there; a later push carries the latest camera.
        if (nativeMap != null) {
            com.meituan.mtmap.rendersdk.LatLng target = camera.target.toRender();
            // The zoom passes through the view's zoom util before it reaches the native map; tilt
            // and bearing pass as they are.
            nativeMap.jumpTo(new com.meituan.mtmap.rendersdk.CameraPosition(target,
                    mapView.getZoomUtil().toRenderZoom(camera.zoom), camera.tilt, camera.bearing));
        }
    }

    private void cameraFinished() {
        if (onCameraChangeListener != null) {
            onCameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    @Override
    public void changeTilt(double tilt) {
        // Goes through moveCamera, so the tilt is clamped to 0..65, any animation stops and the
        // finish listener fires.
        moveCamera(CameraUpdate.newCameraPosition(new CameraPosition(camera.target, camera.zoom, (float) tilt, camera.bearing)), null);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        // Padding moves the centre point only when neither a fixed point nor proportions are set.
        pushCamera();
    }

    @Override
    public void setCameraCenterProportion(final float x, final float y, boolean animation) {
        // The start point is read before the fixed point is cleared, so the animation begins where
        // the target shows now.
        PointF from = centerPoint();
        pointToCenter = null;
        // Without animation, or before the view has a size to divide by, the proportions apply at
        // once.
        if (!animation || viewWidth() <= 0 || viewHeight() <= 0) {
            centerProportionX = x;
            centerProportionY = y;
            pushCamera();
            return;
        }
        final float fromX = from.x / viewWidth();
        final float fromY = from.y / viewHeight();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        // This animation is not kept in cameraAnimator, so stopAnimation does not stop it.
        animator.setDuration(250L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                centerProportionX = fromX + (x - fromX) * f;
                centerProportionY = fromY + (y - fromY) * f;
                pushCamera();
            }
        });
        animator.start();
    }

    @Override
    public void setPointToCenter(int x, int y) {
        // A fixed point overrides proportions and padding until setCameraCenterProportion clears
        // it.
        pointToCenter = new PointF(x, y);
        pushCamera();
    }

    @Override
    public void setMapStatusLimits(LatLngBounds latLngBounds) {
        statusLimits = latLngBounds;
        // Re-applied through setCamera, so the current target is pulled inside the new limits at
        // once; null lifts the limits.
        setCamera(camera);
    }

    @Override
    public void setMaxZoomLevel(float value) {
        setMaxZoom(value);
    }

    @Override
    public void setMinZoomLevel(float value) {
        setMinZoom(value);
    }

    @Override
    public float getMaxZoomLevel() {
        return maxZoom;
    }

    @Override
    public float getMinZoomLevel() {
        return minZoom;
    }

    @Override
    public ProjectionCore getProjection() {
        return projection;
    }

    @Override
    public float[] getProjectionMatrix() {
        float[] matrix = new float[16];
        // The size is at least 1, so the aspect ratio never divides by zero; the far plane is ten
        // camera distances.
        float width = Math.max(1f, viewWidth());
        float height = Math.max(1f, viewHeight());
        Matrix.perspectiveM(matrix, 0, 36.87f, width / height, 1f, cameraDistance() * 10f);
        return matrix;
    }

    @Override
    public float[] getViewMatrix() {
        float[] matrix = new float[16];
        // Moves the scene back by the camera distance, tilts it about x and turns it by the
        // bearing about z. translateM and rotateM multiply on the right, so points are turned by
        // the bearing first.
        Matrix.setIdentityM(matrix, 0);
        Matrix.translateM(matrix, 0, 0f, 0f, -cameraDistance());
        Matrix.rotateM(matrix, 0, -camera.tilt, 1f, 0f, 0f);
        Matrix.rotateM(matrix, 0, camera.bearing, 0f, 0f, 1f);
        return matrix;
    }

    /** The distance, in pixels, from which a 36.87 degree field of view shows the view's height. */
    private float cameraDistance() {
        // At a height of 1920, tan(18.435 degrees) is about 0.3333, so the distance is 960 /
        // 0.3333, about 2880 px.
        return (float) (Math.max(1f, viewHeight()) / 2f / Math.tan(Math.toRadians(36.87f / 2f)));
    }

    // ---- gestures ----

    @Override
    public UiSettingsDelegate getUiSettings() {
        // One object serves as both map and UI settings, so gesture flags set through either are
        // shared.
        return this;
    }

    @Override
    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    @Override
    public boolean isScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }

    @Override
    public void setZoomGesturesEnabled(boolean enabled) {
        zoomGesturesEnabled = enabled;
    }

    @Override
    public boolean isZoomGesturesEnabled() {
        return zoomGesturesEnabled;
    }

    @Override
    public void setRotateGesturesEnabled(boolean enabled) {
        rotateGesturesEnabled = enabled;
    }

    @Override
    public boolean isRotateGesturesEnabled() {
        return rotateGesturesEnabled;
    }

    @Override
    public void setMapGestureListener(GestureListener gestureListener) {
        gestureController.setGestureListener(gestureListener);
    }

    void onTouch(MotionEvent event) {
        if (onMapTouchListener != null) {
            onMapTouchListener.onMapTouch(event);
        }
    }

    void scrollBy(float dx, float dy) {
        // Stops any animation so the drag takes over. The scroll is resolved as a SCROLL_BY update
        // and applied without a finish event.
        stopAnimation();
        CameraPosition target = resolve(CameraUpdate.scrollBy(dx, dy));
        if (target != null) {
            setCamera(target);
        }
    }

    /** Zooms by the amount keeping the ground under the focus point in place. */
    void zoomAround(float amount, float focusX, float focusY) {
        // Zooms about the target, then shifts the target by how far the ground under the focus
        // slid. If the focus showed latitude 30.0010 before and 30.0005 after, the target moves
        // 0.0005 north, so that ground stays under the fingers.
        stopAnimation();
        PointF focus = new PointF(focusX, focusY);
        LatLng anchor = projection.fromScreenLocation(focus);
        setCamera(new CameraPosition(camera.target, camera.zoom + amount, camera.tilt, camera.bearing));
        LatLng after = projection.fromScreenLocation(focus);
        if (anchor != null && after != null) {
            setCamera(new CameraPosition(new LatLng(camera.target.latitude + anchor.latitude - after.latitude,
                    camera.target.longitude + anchor.longitude - after.longitude), camera.zoom, camera.tilt, camera.bearing));
        }
        // Each call reports a finished camera, so a pinch reports one for every scale step.
        cameraFinished();
    }

    void onTap(float x, float y) {
        // Markers win over lines and polygons. A tap on a marker returns even when nothing handled
        // it, so the map click listener never sees it.
        MapMarker marker = markerAt(x, y);
        if (marker != null) {
            boolean handled = onMarkerClickListener != null && onMarkerClickListener.onMarkerClick(new Marker(marker));
            // A true answer from the marker listener suppresses the default window toggle.
            if (!handled && marker.isInfoWindowEnable()) {
                if (isInfoWindowShown(marker)) {
                    hideInfoWindow(marker);
                } else {
                    showInfoWindow(marker);
                }
            }
            return;
        }
        // Projected once for the polygon tests and the map click. If it is null, the map click is
        // skipped, but the line tests still run in pixels.
        LatLng latLng = projection.fromScreenLocation(new PointF(x, y));
        // Lines and polygons are tried from the highest z-index down. The first listener that
        // returns true ends the tap; otherwise the search goes on, and the map click still fires.
        for (MapOverlay overlay : byZIndexDescending()) {
            if (overlay instanceof MapPolyline && ((MapPolyline) overlay).isClickable()
                    && onPolylineClickListener != null && lineHit((MapPolyline) overlay, x, y)) {
                if (onPolylineClickListener.onPolylineClick(new Polyline((MapPolyline) overlay))) {
                    return;
                }
            } else if (overlay instanceof MapPolygon && ((MapPolygon) overlay).isClickable()
                    && onPolygonClickListener != null && ((MapPolygon) overlay).contains(latLng)) {
                if (onPolygonClickListener.onPolygonClick(new Polygon((MapPolygon) overlay))) {
                    return;
                }
            }
        }
        // In single-window mode, a tap on the map closes every window not marked always-show.
        if (!infoWindows.isEmpty() && !multipleInfoWindow) {
            for (MapMarker shown : new ArrayList<>(infoWindows.keySet())) {
                if (!shown.isInfoWindowAlwaysShow()) {
                    hideInfoWindow(shown);
                }
            }
        }
        if (onMapClickListener != null && latLng != null) {
            onMapClickListener.onMapClick(latLng);
        }
    }

    /** A long press picks a draggable marker to drag, else is a long click on the map. */
    MapMarker onLongPress(float x, float y) {
        // The returned marker is the one the gesture controller then drags. A marker that is not
        // draggable falls through to the map long click.
        MapMarker marker = markerAt(x, y);
        if (marker != null && marker.isDraggable()) {
            if (onMarkerDragListener != null) {
                onMarkerDragListener.onMarkerDragStart(new Marker(marker));
            }
            return marker;
        }
        if (onMapLongClickListener != null) {
            LatLng latLng = projection.fromScreenLocation(new PointF(x, y));
            if (latLng != null) {
                onMapLongClickListener.onMapLongClick(latLng);
            }
        }
        return null;
    }

    void dragMarker(MapMarker marker, float x, float y) {
        // The pixel position is cut to whole pixels.
        marker.setPositionByPixels((int) x, (int) y);
        if (onMarkerDragListener != null) {
            onMarkerDragListener.onMarkerDrag(new Marker(marker));
        }
    }

    void endDrag(MapMarker marker) {
        if (onMarkerDragListener != null) {
            onMarkerDragListener.onMarkerDragEnd(new Marker(marker));
        }
    }

    private MapMarker markerAt(float x, float y) {
        // Hidden and non-clickable markers are passed over. Where icons overlap, the highest
        // z-index wins, and because the sort is stable, markers with equal z-index keep the order
        // they were added in.
        for (MapOverlay overlay : byZIndexDescending()) {
            if (overlay instanceof MapMarker && overlay.isVisible() && ((MapMarker) overlay).isClickable()) {
                MapMarker marker = (MapMarker) overlay;
                float[] rect = screenRect(marker);
                if (rect != null && x >= rect[0] && x <= rect[2] && y >= rect[1] && y <= rect[3]) {
                    return marker;
                }
            }
        }
        return null;
    }

    /** left, top, right, bottom of the marker's icon on the screen. */
    private float[] screenRect(MapMarker marker) {
        // A 40 by 60 icon at scale 1 with anchor (0.5, 1) at screen point (100, 200) gives left
        // 80, top 140, right 120, bottom 200. A marker without an icon gets a rect of zero size.
        PointF point = projection.toScreenLocation(marker.getPosition());
        if (point == null) {
            return null;
        }
        float width = marker.getIcon() == null ? 0 : marker.getIcon().getWidth() * marker.getScale();
        float height = marker.getIcon() == null ? 0 : marker.getIcon().getHeight() * marker.getScale();
        float left = point.x - width * marker.getAnchorU();
        float top = point.y - height * marker.getAnchorV();
        return new float[]{left, top, left + width, top + height};
    }

    private boolean lineHit(MapPolyline line, float x, float y) {
        List<LatLng> points = line.getDrawnPoints();
        // The touch tolerance is half the line width or 10 dp, whichever is larger.
        float tolerance = Math.max(line.getWidth() / 2f, 10f * density());
        // With fewer than two drawn points there is no segment, so there is no hit.
        for (int i = 1; i < points.size(); i++) {
            PointF a = projection.toScreenLocation(points.get(i - 1));
            PointF b = projection.toScreenLocation(points.get(i));
            if (a != null && b != null && segmentDistance(x, y, a, b) <= tolerance) {
                return true;
            }
        }
        return false;
    }

    private static float segmentDistance(float x, float y, PointF a, PointF b) {
        float dx = b.x - a.x;
        float dy = b.y - a.y;
        float lengthSquared = dx * dx + dy * dy;
        // t is where the touch projects onto the segment, clamped to its ends; a segment of zero
        // length measures from its start. With a=(0,0), b=(10,0) and a touch at (13,4), t clamps
        // to 1 and the distance is 5.
        float t = lengthSquared == 0 ? 0 : Math.max(0, Math.min(1, ((x - a.x) * dx + (y - a.y) * dy) / lengthSquared));
        float px = a.x + t * dx - x;
        float py = a.y + t * dy - y;
        return (float) Math.sqrt(px * px + py * py);
    }

    // ---- overlays ----

    private <T extends MapOverlay> T add(T overlay) {
        // Each added overlay is shown, and a redraw is requested.
        overlays.add(overlay);
        overlay.show();
        requireUpdate();
        return overlay;
    }

    void onOverlayRemoved(MapOverlay overlay) {
        // Called when an overlay goes away; for an overlay already gone it finds nothing to
        // remove.
        overlays.remove(overlay);
        requireUpdate();
    }

    float topZIndex() {
        // Starts at 0, so with no overlays, or only negative z-indexes, the result is 0.
        float top = 0f;
        for (MapOverlay overlay : overlays) {
            top = Math.max(top, overlay.getZIndex());
        }
        return top;
    }

    private List<MapOverlay> byZIndexDescending() {
        // Sorts a copy, so listeners called during a tap may add or remove overlays without
        // disturbing the walk.
        List<MapOverlay> sorted = new ArrayList<>(overlays);
        java.util.Collections.sort(sorted, new java.util.Comparator<MapOverlay>() {
            @Override
            public int compare(MapOverlay a, MapOverlay b) {
                return Float.compare(b.getZIndex(), a.getZIndex());
            }
        });
        return sorted;
    }

    @Override
    public void clear() {
        // Loops over a copy, because each removal may reach onOverlayRemoved and change the list.
        for (MapOverlay overlay : new ArrayList<>(overlays)) {
            overlay.remove();
        }
    }

    @Override
    public AnimatedOverlay addMarker(MarkerOptions markerOptions) {
        // A marker needs a position; null options or a null position give null.
        if (markerOptions == null || markerOptions.getPosition() == null) {
            return null;
        }
        return add(new MapMarker(this, markerOptions));
    }

    @Override
    public Collection<AnimatedOverlay> addMarkerList(List<MarkerOptions> markerOptionsList) {
        // A null list gives null. Entries that addMarker rejects are skipped, so the result may be
        // shorter than the input.
        if (markerOptionsList == null) {
            return null;
        }
        List<AnimatedOverlay> markers = new ArrayList<>();
        for (MarkerOptions options : markerOptionsList) {
            AnimatedOverlay marker = addMarker(options);
            if (marker != null) {
                markers.add(marker);
            }
        }
        return markers;
    }

    @Override
    public List<AnimatedOverlay> getMapMarkers(LatLngBounds latLngBounds) {
        List<AnimatedOverlay> markers = new ArrayList<>();
        for (MapOverlay overlay : overlays) {
            // Null bounds match every marker.
            if (overlay instanceof MapMarker && (latLngBounds == null || latLngBounds.contains(((MapMarker) overlay).getPosition()))) {
                markers.add((MapMarker) overlay);
            }
        }
        return markers;
    }

    @Override
    public List<LatLng> getBounderPoints(Marker marker) {
        MapMarker target = null;
        for (MapOverlay overlay : overlays) {
            // Matches by wrapping each marker in a Marker and comparing with equals. The loop does
            // not stop at a match, so when several markers are equal the last one added is used.
            if (overlay instanceof MapMarker && new Marker((MapMarker) overlay).equals(marker)) {
                target = (MapMarker) overlay;
            }
        }
        if (target == null) {
            return null;
        }
        float[] rect = screenRect(target);
        if (rect == null) {
            return null;
        }
        // The corners go top-left, top-right, bottom-right, bottom-left, each projected back to a
        // coordinate; a corner that cannot be projected is added as null.
        List<LatLng> corners = new ArrayList<>();
        corners.add(projection.fromScreenLocation(new PointF(rect[0], rect[1])));
        corners.add(projection.fromScreenLocation(new PointF(rect[2], rect[1])));
        corners.add(projection.fromScreenLocation(new PointF(rect[2], rect[3])));
        corners.add(projection.fromScreenLocation(new PointF(rect[0], rect[3])));
        return corners;
    }

    @Override
    public TextInterface addText(TextOptions textOptions) {
        // Text needs either one position or a list of positions.
        if (textOptions == null || (textOptions.getPosition() == null && textOptions.getPositions() == null)) {
            return null;
        }
        return add(new MapText(this, textOptions));
    }

    @Override
    public ImageInterface addImage(ImageOptions imageOptions) {
        // An image needs a position or bounds; MapImage uses the bounds when both are given.
        if (imageOptions == null || (imageOptions.getPosition() == null && imageOptions.getLatLngBounds() == null)) {
            return null;
        }
        return add(new MapImage(this, imageOptions));
    }

    @Override
    public EmergeTarget addPolyline(PolylineOptions polylineOptions) {
        // A line needs at least two points; a polygon below needs three.
        if (polylineOptions == null || polylineOptions.getPoints() == null || polylineOptions.getPoints().size() < 2) {
            return null;
        }
        return add(new MapPolyline(this, polylineOptions));
    }

    @Override
    public CircleItem addPolygon(PolygonOptions polygonOptions) {
        if (polygonOptions == null || polygonOptions.getPoints() == null || polygonOptions.getPoints().size() < 3) {
            return null;
        }
        return add(new MapPolygon(this, polygonOptions));
    }

    @Override
    public CircleAnnotationListener addCircle(CircleOptions circleOptions) {
        if (circleOptions == null || circleOptions.getCenter() == null) {
            return null;
        }
        return add(new MapCircle(this, circleOptions));
    }

    @Override
    public HeatMapAnnotationListener addHeatOverlay(HeatMapOptions heatMapOptions) {
        if (heatMapOptions == null) {
            return null;
        }
        return add(new MapHeatMap(this, heatMapOptions));
    }

    @Override
    public ArrowAnnotationListener addArrow(ArrowOptions arrowOptions) {
        // An arrow needs two or more points.
        if (arrowOptions == null || arrowOptions.getPoints().size() < 2) {
            return null;
        }
        return add(new MapArrow(this, arrowOptions));
    }

    @Override
    public ArcInterface addArc(ArcOptions arcOptions) {
        // An arc needs its start, passed and end points.
        if (arcOptions == null || arcOptions.getStartPoint() == null || arcOptions.getPassedPoint() == null
                || arcOptions.getEndPoint() == null) {
            return null;
        }
        return add(new MapArc(this, arcOptions));
    }

    // ---- info windows ----

    @Override
    public void enableMultipleInfoWindow(boolean enable) {
        multipleInfoWindow = enable;
    }

    @Override
    public void setInfoWindowAdapter(Map.InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    boolean isInfoWindowShown(MapMarker marker) {
        return infoWindows.containsKey(marker);
    }

    void showInfoWindow(final MapMarker marker) {
        // The marker's old view is taken off first, so showing it again replaces the view instead
        // of doubling it.
        View old = infoWindows.remove(marker);
        if (old != null) {
            mapView.removeView(old);
        }
        // In single-window mode every other window closes, including those marked always-show.
        if (!multipleInfoWindow) {
            for (MapMarker shown : new ArrayList<>(infoWindows.keySet())) {
                hideInfoWindow(shown);
            }
        }
        View view = infoWindowView(marker);
        // With no adapter view and no title there is no window, and the marker no longer counts as
        // shown.
        if (view == null) {
            return;
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onInfoWindowClickListener != null) {
                    onInfoWindowClickListener.onInfoWindowClick(new Marker(marker));
                }
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return onInfoWindowLongClickListener != null
                        && onInfoWindowLongClickListener.onInfoWindowLongClick(new Marker(marker));
            }
        });
        // Added to the view before placing, because placeInfoWindow reads the FrameLayout params
        // that addView sets.
        infoWindows.put(marker, view);
        mapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        placeInfoWindow(marker, view);
    }

    void hideInfoWindow(MapMarker marker) {
        View view = infoWindows.remove(marker);
        if (view != null) {
            mapView.removeView(view);
        }
    }

    /** The adapter's window, else the adapter's contents, else the title and snippet. */
    private View infoWindowView(MapMarker marker) {
        // Adapter contents are wrapped in a new frame. The default view is white text on a white
        // background, with the snippet on a second line when there is one.
        if (infoWindowAdapter != null) {
            View window = infoWindowAdapter.getInfoWindow(new Marker(marker));
            if (window != null) {
                return window;
            }
            View contents = infoWindowAdapter.getInfoContents(new Marker(marker));
            if (contents != null) {
                FrameLayout frame = new FrameLayout(mapView.getContext());
                frame.addView(contents);
                return frame;
            }
        }
        if (TextUtils.isEmpty(marker.getTitle())) {
            return null;
        }
        TextView text = new TextView(mapView.getContext());
        text.setBackgroundColor(0xffffffff);
        text.setText(TextUtils.isEmpty(marker.getSnippet()) ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
        return text;
    }

    /** Puts the window centred above the marker's icon, moved by the marker's offset. */
    private void placeInfoWindow(MapMarker marker, View view) {
        float[] rect = screenRect(marker);
        if (rect == null) {
            return;
        }
        // Measured without constraints, so the window keeps its natural size.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // For an icon from x 80 to 120 and a window 100 px wide, the left margin is 100 - 50 = 50
        // plus the offset. The window's bottom meets the icon's top.
        params.leftMargin = (int) ((rect[0] + rect[2]) / 2f - view.getMeasuredWidth() / 2f) + marker.getInfoWindowOffsetX();
        params.topMargin = (int) (rect[1] - view.getMeasuredHeight()) + marker.getInfoWindowOffsetY();
        view.setLayoutParams(params);
    }

    // ---- style and rendering ----

    @Override
    public void setCustomRenderer(GLSurfaceView.Renderer renderer) {
        // Passed by name like the other look settings below.
        engineSetting("customRenderer", renderer);
    }

    @Override
    public void changeStyle(String style) {
        if (TextUtils.isEmpty(style)) {
            return;
        }
        // The name is kept even without a native map, so getMapStyleName reports it; the native
        // map receives it only if one exists at the time of the call.
        styleName = style;
        engineSetting("style", style);
    }

    @Override
    public void addMapStyle(String mapStyle, String style) {
        if (!TextUtils.isEmpty(mapStyle)) {
            engineSetting("style." + mapStyle, style);
        }
    }

    @Override
    public String getMapStyleName() {
        return styleName;
    }

    @Override
    public void setDebugTileBorder(String mapStyle, boolean showTiles) {
        engineSetting("debugTileBorder." + mapStyle, showTiles);
    }

    @Override
    public void setCustomSatelliteUri(String customMapUri) {
        engineSetting("satelliteUri", customMapUri);
    }

    @Override
    public void show3dBuilding(boolean show) {
        engineSetting("building3d", show);
    }

    @Override
    public void requireUpdate() {
        mapView.onInvalidate();
    }

    @Override
    public boolean isMapRenderFinish() {
        return loaded;
    }

    @Override
    public void setMaxFPS(int fps) {
        // The frame rate is clamped to 1..60: 0 becomes 1 and 120 becomes 60.
        engineSetting("maxFps", Math.max(1, Math.min(60, fps)));
    }

    /** Hands a setting of the map's look to the native map, which applies it on the next frame. */
    private void engineSetting(String name, Object value) {
        // Without a native map the setting does not reach one, but a redraw is still requested.
        NativeMap nativeMap = mapView.getNativeMap();
        if (nativeMap != null) {
            nativeMap.setSetting(name, value);
        }
        requireUpdate();
    }

    @Override
    public void getMapScreenShot(Map.OnMapScreenShotListener listener) {
        if (listener == null) {
            return;
        }
        mapView.getScreenShot();
        // The shot is read from the render after getScreenShot returns. The listener gets it
        // twice: once alone, and once with status 1 for a bitmap or 0 for none.
        Bitmap bitmap = mapView.getMapRender() == null ? null : mapView.getMapRender().getScreenShot();
        listener.onMapScreenShot(bitmap);
        listener.onMapScreenShot(bitmap, bitmap == null ? 0 : 1);
    }

    @Override
    public String getMapContentApprovalNumber() {
        NativeMap nativeMap = mapView.getNativeMap();
        return nativeMap == null ? null : nativeMap.getMapContentApprovalNumber();
    }

    // ---- location layer ----

    @Override
    public void setMyLocationEnabled(boolean enabled) {
        // Turning the layer off also hides the dot at once; turning it on waits for the first
        // location.
        myLocationEnabled = enabled;
        updateLocationSource();
        if (!enabled) {
            renderer.showMyLocation(null);
        }
    }

    @Override
    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    @Override
    public void setMyLocationStyle(MyLocationStyle myLocationStyle) {
        if (myLocationStyle != null) {
            this.myLocationStyle = myLocationStyle;
            // A style that hides the dot clears it now; a style that shows it waits for the next
            // location.
            if (!myLocationStyle.isMyLocationShowing()) {
                renderer.showMyLocation(null);
            }
        }
    }

    @Override
    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    @Override
    public Location getMyLocation() {
        return myLocation;
    }

    @Override
    public void setLocationSource(LocationSource source) {
        // The old source is deactivated before the swap; the new one starts only if the layer is
        // on and the map is started.
        if (locationSource != null && locationSourceActive) {
            locationSource.deactivate();
            locationSourceActive = false;
        }
        locationSource = source;
        updateLocationSource();
    }

    /** The source runs while the layer is on and the map is started. */
    private void updateLocationSource() {
        // Acts only on a change of locationSourceActive, so repeated calls in the same state do
        // nothing.
        boolean run = myLocationEnabled && started && locationSource != null;
        if (run && !locationSourceActive) {
            locationSourceActive = true;
            locationSource.activate(new LocationSource.OnLocationChangedListener() {
                @Override
                public void onLocationChanged(Location location) {
                    onMyLocation(location);
                }
            });
        } else if (!run && locationSourceActive) {
            locationSourceActive = false;
            locationSource.deactivate();
        }
    }

    private void onMyLocation(Location location) {
        // Locations that arrive after the layer is turned off are ignored.
        if (!myLocationEnabled || location == null) {
            return;
        }
        // first is true only until a location has been stored, because myLocation is not cleared
        // when the layer is turned off.
        boolean first = myLocation == null;
        myLocation = location;
        if (myLocationStyle.isMyLocationShowing()) {
            renderer.showMyLocation(location);
        }
        int type = myLocationStyle.getLocationType();
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        // The camera follows when move-to-centre is set and either continuous locating is set or
        // this is the first location.
        if ((type & MyLocationStyle.BASE_MOVE_TO_CENTER) != 0
                && ((type & MyLocationStyle.BASE_LOCATE_CONTINUOUS) != 0 || first)) {
            // The map turns to the location's bearing only when rotate-map is set and the location
            // has a bearing.
            float bearing = (type & MyLocationStyle.BASE_ROTATE_MAP) != 0 && location.hasBearing()
                    ? location.getBearing() : camera.bearing;
            moveCamera(CameraUpdate.newCameraPosition(new CameraPosition(latLng, camera.zoom, camera.tilt, bearing)), null);
        }
        if (onMyLocationChangeListener != null) {
            onMyLocationChangeListener.onMyLocationChange(location);
        }
        // Locate-once without continuous locating stops the source after the first location it
        // delivers. started stays true, so a later call into updateLocationSource activates the
        // source again.
        if ((type & MyLocationStyle.BASE_LOCATE_CONTINUOUS) == 0 && (type & MyLocationStyle.BASE_LOCATE_ONCE) != 0
                && locationSourceActive) {
            locationSourceActive = false;
            locationSource.deactivate();
        }
    }

    // ---- indoor ----

    @Override
    public boolean isIndoorEnable() {
        return indoorEnabled;
    }

    @Override
    public void setIndoorEnable(boolean indoorEnable) {
        // The flag is kept here and also sent to the native map.
        indoorEnabled = indoorEnable;
        engineSetting("indoor", indoorEnable);
    }

    @Override
    public void setIndoorEntranceZoomLevel(double level) {
        indoorEntranceZoomLevel = level;
        engineSetting("indoorEntranceZoom", level);
    }

    @Override
    public double getIndoorEntranceZoomLevel() {
        return indoorEntranceZoomLevel;
    }

    @Override
    public void setIndoorMaskColor(int maskColor) {
        engineSetting("indoorMaskColor", maskColor);
    }

    @Override
    public void setIndoorFloor(int floor) {
        engineSetting("indoorFloor", floor);
    }

    @Override
    public void setIndoorFloor(long buildingId, String floorName, int floorIndex) {
        engineSetting("indoorBuilding", buildingId);
        engineSetting("indoorFloorName", floorName);
        engineSetting("indoorFloor", floorIndex);
    }

    // ---- traffic ----

    @Override
    public void enableTraffic(boolean enable) {
        engineSetting("traffic", enable);
    }

    @Override
    public void showTrafficLight(boolean enable) {
        engineSetting("trafficLight", enable);
    }

    @Override
    public void setTrafficColor(int trafficType, int color) {
        // Kept here before being passed on, so getTrafficColor answers even without a native map.
        trafficColors.put(trafficType, color);
        engineSetting("trafficColor." + trafficType, color);
    }

    @Override
    public int getTrafficColor(int trafficType) {
        Integer color = trafficColors.get(trafficType);
        // Types never set read as 0.
        return color == null ? 0 : color;
    }

    // ---- dynamic maps ----

    @Override
    public void addDynamicMap(String className) {
        layerFactory.addDynamicMap(className);
    }

    @Override
    public void removeDynamicMap(String className) {
        layerFactory.removeDynamicMap(className);
    }

    @Override
    public void setDynamicMapGeoJSON(String name, String jsonString) {
        // Removes with a null layer, as removeDynamicMapGeoJSON(name) does, then sets the GeoJSON
        // under a layer id equal to the name. A false result is only logged.
        layerFactory.removeGeoJson(name, null);
        if (!layerFactory.setGeoJson(name, name, jsonString)) {
            MapLog.warn("dynamic map " + name + ": GeoJSON not set");
        }
    }

    @Override
    public void addDynamicMapGeoJSON(String name, String layerId, String jsonString) {
        // A layer that is not added is only logged; the caller gets no error.
        if (!layerFactory.setGeoJson(name, layerId, jsonString)) {
            MapLog.warn("dynamic map " + name + ": layer " + layerId + " not added");
        }
    }

    @Override
    public void removeDynamicMapGeoJSON(String name) {
        layerFactory.removeGeoJson(name, null);
    }

    @Override
    public void removeDynamicMapGeoJSON(String name, String layerId) {
        layerFactory.removeGeoJson(name, layerId);
    }

    @Override
    public void setDynamicMapFeature(String name, String layerId, String featureId, String jsonString) {
        layerFactory.setFeature(name, layerId, featureId, jsonString);
    }

    @Override
    public void resetDynamicMapFeatures(String name) {
        layerFactory.resetFeatures(name, null);
    }

    @Override
    public void resetDynamicMapFeature(String name, String layerId) {
        layerFactory.resetFeatures(name, layerId);
    }

    // ---- listeners ----

    @Override
    public void setOnMarkerClickListener(Map.OnMarkerClickListener listener) {
        onMarkerClickListener = listener;
    }

    @Override
    public void setOnInfoWindowClickListener(Map.OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    @Override
    public void setOnInfoWindowLongClickListener(Map.OnInfoWindowLongClickListener listener) {
        onInfoWindowLongClickListener = listener;
    }

    @Override
    public void setOnMapTouchListener(Map.OnMapTouchListener listener) {
        onMapTouchListener = listener;
    }

    @Override
    public void setOnPolylineClickListener(Map.OnPolylineClickListener listener) {
        onPolylineClickListener = listener;
    }

    @Override
    public void setOnPolygonClickListener(Map.OnPolygonClickListener listener) {
        onPolygonClickListener = listener;
    }

    @Override
    public void setOnMarkerDragListener(Map.OnMarkerDragListener listener) {
        onMarkerDragListener = listener;
    }

    @Override
    public void setOnCameraChangeListener(Map.OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    @Override
    public void setOnMapClickListener(Map.OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    @Override
    public void setOnMapLongClickListener(Map.OnMapLongClickListener listener) {
        onMapLongClickListener = listener;
    }

    @Override
    public void setOnMapLoadedListener(Map.OnMapLoadedListener listener) {
        onMapLoadedListener = listener;
        // A listener set after loading is called at once, so registering late still hears of the
        // load.
        if (loaded && listener != null) {
            listener.onMapLoaded();
        }
    }

    @Override
    public void setOnIndoorStateChangeListener(Map.OnIndoorStateChangeListener listener) {
        onIndoorStateChangeListener = listener;
    }

    @Override
    public void setOnMyLocationChangeListener(Map.OnMyLocationChangeListener listener) {
        onMyLocationChangeListener = listener;
    }

    @Override
    public void setOnPOIClickListener(Map.OnPOIClickListener listener) {
        onPOIClickListener = listener;
    }
}
