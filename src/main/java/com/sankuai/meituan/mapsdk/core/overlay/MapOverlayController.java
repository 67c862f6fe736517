/*
 * Routes clicks, drags and creation requests for map overlays through one OverlayManager, which
 * the constructor builds together with the marker and info window layers. Click and drag entry
 * points receive an overlay id, look the overlay up in that manager, then call the registered
 * listeners and the MarkerSelectHelper. Annotation clicks that the info-window listener leaves
 * unhandled, and marker clicks that the marker listener declines, are made unclickable and held in
 * pendingClickables until clearPendingClicks restores them. A drag runs startMarkerDrag, then
 * dragMarker any number of times, then endMarkerDrag, and these share draggedMarker. Camera
 * changes go to the manager first; some change types also re-place screen-fixed markers and arrows
 * and refresh info windows.
 */
package com.sankuai.meituan.mapsdk.core.overlay;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;

import com.sankuai.meituan.mapsdk.core.MapStyleConfig;
import com.sankuai.meituan.mapsdk.core.interfaces.OnMapChangedListener;
import com.sankuai.meituan.mapsdk.core.utils.MapLog;
import com.sankuai.meituan.mapsdk.maps.MTMap;
import com.sankuai.meituan.mapsdk.maps.MarkerSelectHelper;
import com.sankuai.meituan.mapsdk.maps.model.ArcOptions;
import com.sankuai.meituan.mapsdk.maps.model.ArrowOptions;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.CircleOptions;
import com.sankuai.meituan.mapsdk.maps.model.GroundOverlayOptions;
import com.sankuai.meituan.mapsdk.maps.model.HeatOverlayOptions;
import com.sankuai.meituan.mapsdk.maps.model.HoneyCombOverlayOptions;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.maps.model.Polygon;
import com.sankuai.meituan.mapsdk.maps.model.PolygonOptions;
import com.sankuai.meituan.mapsdk.maps.model.Polyline;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;
import com.sankuai.meituan.mapsdk.maps.model.Projection;
import com.sankuai.meituan.mapsdk.maps.model.TextOptions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 覆盖物的点击、拖拽与添加管理
 * 1. 持有 OverlayManager
 * 2. 作为 OnMapChangedListener 响应地图变化
 */
public class MapOverlayController implements OnMapChangedListener {
    /**
     * Passed to each overlay created by the add methods, and queried by id in the click, drag and
     * heat-update handlers.
     */
    private final OverlayManager overlayManager;
    // 点击后暂时置为不可点击的覆盖物
    private Set<com.sankuai.meituan.mapsdk.maps.interfaces.IClickableOverlay> pendingClickables = new HashSet<>();
    private CameraPosition lastCameraPosition = null;
    // 当前正在拖拽的Marker
    private MarkerImpl draggedMarker;
    /**
     * Told about marker, polyline and polygon clicks, and about each new marker together with its
     * options' isSelect flag.
     */
    private MarkerSelectHelper markerSelectHelper;
    // 各种 Listener
    private MTMap.OnMarkerClickListener markerClickListener;
    private MTMap.OnMarkerDragListener markerDragListener;
    private MTMap.OnPolygonClickListener polygonClickListener;
    private MTMap.OnPolylineClickListener polylineClickListener;
    /**
     * Supplies the destroyed check, the projection and the render engine used to convert between
     * screen points and coordinates.
     */
    private final MapStyleConfig mapImpl;
    private MarkerLayer markerLayer;
    private InfoWindowLayer infoWindowLayer;

    /**
     * The layers are created first because OverlayManager takes them as constructor arguments.
     * mapConfig is kept only by the manager.
     */
    public MapOverlayController(com.sankuai.meituan.mapsdk.core.MapSourceManager mapConfig, MapStyleConfig mapImpl) {
        this.mapImpl = mapImpl;
        markerSelectHelper = new MarkerSelectHelper();
        markerLayer = new MarkerLayer(this.mapImpl);
        infoWindowLayer = new InfoWindowLayer(mapImpl);
        overlayManager = new OverlayManager(this.mapImpl, markerLayer, infoWindowLayer, mapConfig);
    }

    /**
     * 处理 annotation 或 Marker 的点击
     *
     * @return 是否已处理
     */
    public boolean handleMarkerClick(final String annotationId, final LatLng nativeDispatchInfoWindowClick) {
        // Annotations are looked up before markers, so an id found as an annotation never reaches
        // the marker branch.
        boolean result = false;
        // 先查找 annotation，可能点击的是 infoWindow
        AnnotationImpl annotation = overlayManager.getAnnotation(annotationId);

        if (annotation != null) {
            // An overlay parked by an earlier unhandled click is ignored until clearPendingClicks
            // runs, and the click is reported as unhandled.
            if (pendingClickables.contains(annotation))
                return false;

            MTMap.OnInfoWindowClickListener infoWindowClickListener = null;
            boolean infoWindowHandled = false;
            // The assignment inside the condition both fetches and tests the listener. With no
            // info-window listener, the click counts as unhandled.
            if (infoWindowLayer != null && (infoWindowClickListener = infoWindowLayer.getInfoWindowClickListener()) != null) {
                infoWindowHandled = dispatchInfoWindowClick(infoWindowClickListener, annotation, nativeDispatchInfoWindowClick);
            }
            // Only an unhandled annotation click disables it, so a consumed click leaves the
            // annotation clickable.
            if (!infoWindowHandled) {
                annotation.setClickable(false);
                pendingClickables.add(annotation);
            }
            // For annotations, the result is exactly whether the info-window listener consumed the
            // click.
            result = infoWindowHandled;
        } else {
            // 再处理 marker
            MarkerImpl marker = overlayManager.getMarker(annotationId);
            if (marker != null) {
                if (pendingClickables.contains(marker))
                    return false;
                // The select helper hears about the click before the listener runs, whatever the
                // listener returns.
                markerSelectHelper.onMarkerClick(marker);
                boolean markerHandled = false;
                // 1. 触发点击时的 call back
                if (markerClickListener != null) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("position", marker.getPosition().toString());
                    MapLog.recordEvent("mtmapsdk_click_marker", params);
                    markerHandled = markerClickListener.onMarkerClick(new Marker(marker));
                    // A false return parks the marker as unclickable. With no listener set, the
                    // marker is not parked.
                    if (!markerHandled) {
                        marker.setClickable(false);
                        pendingClickables.add(marker);
                    }
                }
                // 2. 处理 infoWindow
                if (markerClickListener == null || !markerHandled) {
                    if (marker.isInfoWindowShown()) {
                        marker.hideInfoWindow();
                    } else {
                        marker.showInfoWindow();
                    }
                }
                // Any id that resolves to a marker reports true, even if the listener declined the
                // click. The result says the marker was found, not that the listener consumed the
                // click.
                result = true;
            }
        }

        // Stays false when the id matches neither an annotation nor a marker.
        return result;
    }

    /**
     * Re-enables clicks on each parked overlay, skipping null entries, then empties the set so
     * that later clicks on those overlays are dispatched again.
     */
    public void clearPendingClicks() {
        if (pendingClickables.isEmpty())
            return;

        for (com.sankuai.meituan.mapsdk.maps.interfaces.IClickableOverlay overlay: pendingClickables) {
            if (overlay == null) {
                continue;
            }
            overlay.setClickable(true);
        }
        pendingClickables.clear();
    }

    /**
     * True while at least one overlay is parked by an unhandled click.
     */
    public boolean hasPendingClicks() {
        return !pendingClickables.isEmpty();
    }

    /**
     * 分发 infoWindow 的点击及点击位置
     */
    private boolean dispatchInfoWindowClick(MTMap.OnInfoWindowClickListener onInfoWindowClickListener, AnnotationImpl annotation, LatLng nativeDispatchInfoWindowClick) {
        boolean result = false;
        // On a destroyed map, dispatch stops before either listener method runs.
        if (mapImpl.checkDestroyed("dispatchInfowindowAnnotaionClick")){
            return false;
        }
        // Only the OnInfoWindowClickedListener variant can consume the click at this point. The
        // plain listener's onInfoWindowClick returns nothing, so dispatch continues to the
        // location callback.
        if (onInfoWindowClickListener instanceof MTMap.OnInfoWindowClickedListener) {
            MTMap.OnInfoWindowClickedListener onInfoWindowClickedListener = (MTMap.OnInfoWindowClickedListener) onInfoWindowClickListener;
            // Both branches cast the annotation's marker to MarkerDelegate so it can be wrapped in
            // a public Marker.
            com.sankuai.meituan.mapsdk.core.interfaces.MarkerDelegate overlay = (com.sankuai.meituan.mapsdk.core.interfaces.MarkerDelegate) annotation.getMarker();
            result = onInfoWindowClickedListener.onInfoWindowClicked(new Marker(overlay));
        } else {
            com.sankuai.meituan.mapsdk.core.interfaces.MarkerDelegate overlay = (com.sankuai.meituan.mapsdk.core.interfaces.MarkerDelegate) annotation.getMarker();
            onInfoWindowClickListener.onInfoWindowClick(new Marker(overlay));
        }
        // 事件已经处理
        if (result)
            return result;

        // These stay zero when no projection is available.
        int rcX = 0;
        int rcY = 0;
        int viewWidth = 0;
        int viewHeight = 0;
        Projection projection = mapImpl.getProjection();
        // Without a projection, the location callback receives only zeros. For the plain listener,
        // reaching it still counts as handled.
        if(projection == null) {
            MapLog.info("dispatchInfowindowClick with null mapImpl or null projection");
            if (onInfoWindowClickListener instanceof MTMap.OnInfoWindowClickedListener) {
                result = ((MTMap.OnInfoWindowClickedListener) onInfoWindowClickListener).onInfoWindowClickedLocation(rcX, rcY, viewWidth, viewHeight);
            } else {
                onInfoWindowClickListener.onInfoWindowClickLocation(rcX, rcY, viewWidth, viewHeight);
                result = true;
            }
            return result;
        }

        // The annotation icon's bitmap gives the info-window size. With no bitmap, width and
        // height stay 0 and the clamp below pins the click to 0, 0.
        Bitmap bitmap = annotation.getIcon().getBitmap();
        if (null != bitmap) {
            viewWidth  = bitmap.getWidth();
            viewHeight = bitmap.getHeight();
        }

        //get ViewRect of infowindow
        Point sMarker = projection.toScreenLocation(annotation.getAnchorPosition());
        int drawLeft   = (int) (sMarker.x * 1.0 - viewWidth * 0.5 + annotation.getOffsetX());
        int drawTop    = (int) (sMarker.y * 1.0 - viewHeight + annotation.getOffsetY());

        Point click = projection.toScreenLocation(nativeDispatchInfoWindowClick);

        // Subtracting the top-left corner makes the click relative to the info window. With the
        // example above, a click at (450, 760) becomes (50, 60).
        rcX =  click.x - drawLeft;
        rcY =  click.y - drawTop;

        //convert to view-size-coordinate
        rcX = Math.max(0, rcX); rcX = Math.min(rcX, viewWidth);
        rcY = Math.max(0, rcY); rcY = Math.min(rcY, viewHeight);

        if (onInfoWindowClickListener instanceof MTMap.OnInfoWindowClickedListener) {
            // Here the location callback receives width and height before the relative x and y.
            result = ((MTMap.OnInfoWindowClickedListener)onInfoWindowClickListener).onInfoWindowClickedLocation(viewWidth, viewHeight, rcX, rcY);
        } else {
            onInfoWindowClickListener.onInfoWindowClickLocation(viewWidth, viewHeight, rcX, rcY);
            result = true;
        }

        return result;
    }

    /**
     * A click is reported only when a listener is set and the id resolves to a visible polyline.
     * OverlayManager.getPolyline keeps only the part before the first underscore, so an id without
     * one never matches. Polylines are not parked in pendingClickables.
     */
    public boolean handlePolylineClick(final String nativeDispatchPolylineClick, final LatLng nativeDispatchPolylineClickLatLng) {
        boolean result = false;
        if (null != polylineClickListener) {
            PolylineImpl polyline = overlayManager.getPolyline(nativeDispatchPolylineClick);
            if (polyline != null && polyline.isVisible()) {
                markerSelectHelper.onPolylineClick();
                polylineClickListener.onPolylineClick(new Polyline(polyline), nativeDispatchPolylineClickLatLng);
                result = true;
            }
        }
        return result;
    }

    /**
     * Polygons are looked up by the exact id, with no underscore trimming, and are reported only
     * when a listener is set.
     */
    public boolean handlePolygonClick(final String nativeDispatchPolygonClick) {
        boolean result = false;
        if (null != polygonClickListener) {
            PolygonImpl polygon = overlayManager.getPolygon(nativeDispatchPolygonClick);
            if (polygon != null) {
                markerSelectHelper.onPolygonClick();
                polygonClickListener.onPolygonClick(new Polygon(polygon));
                result = true;
            }
        }
        return result;
    }

    /**
     * Finds the heat overlay whose layer id occurs inside the given string and passes from and
     * level to it. When none matches, it returns null and updates nothing.
     */
    public HeatOverlayImpl updateHeatOverlay(long from, int level, String nativeUpdateHeatOverlay) {
        HeatOverlayImpl heatOverlay = overlayManager.getHeatOverlay(nativeUpdateHeatOverlay);
        if (heatOverlay != null) {
            heatOverlay.update(from, level);
        }
        return heatOverlay;
    }

    /**
     * Asks the manager to remove the circles, lines, shapes and layer overlays it tracks, then
     * resets the shared source configuration.
     */
    public void refreshOverlays() {
        overlayManager.clearOverlays();
        overlayManager.getMapConfig().reset();
    }

    /**
     * Clears overlays and sources through refreshOverlays before clearing the marker layer and
     * dropping the default marker icon.
     */
    public void destroy() {
        refreshOverlays();
        markerLayer.clear();
        overlayManager.defaultMarker = null;
    }

    /**
     * Each change is forwarded to the manager first. Change types 4, 5 and 6 also record the
     * camera and re-place overlays whose placement depends on the view.
     */
    @Override
    public void onMapChanged(int type, CameraPosition cp) {
        // 操作 Overlay
        overlayManager.onMapChanged(type, cp);

        if (type == 6
            || type == 4
            || type == 5) {
            this.lastCameraPosition = cp;
            // 按屏幕坐标定位的 Marker，重新计算经纬度
            for (MarkerImpl curMarker : overlayManager.markersById.values()) {
                // Each screen-positioned marker's stored screen point is converted to a coordinate
                // under the new camera, so it stays at the same place on screen. A null conversion
                // leaves the marker where it was.
                int screenX = curMarker.getScreenX();
                int screenY = curMarker.getScreenY();
                PointF screenPoint = new PointF(screenX, screenY);
                LatLng latLng = this.mapImpl.getRenderEngine().getLatLngByScreenCoordinate(screenPoint);
                if (latLng != null) {
                    curMarker.updateGeoPosition(latLng);
                }
            }

            // Each arrow is handed back its own points and attributes, which re-runs setPoints
            // under the new camera.
            for (ArrowImpl grieOverlay : overlayManager.getGridOverlays()) {
                grieOverlay.setPoints(grieOverlay.getPoints(), grieOverlay.getPointAttributes());
            }
            // 更新 InfoWindow
            refreshInfoWindows();
        }
    }

    /**
     * 只在  InfoWindow 内刷新
     */
    public void refreshInfoWindows() {
        infoWindowLayer.refresh();
    }

    /**
     * A drag starts only for a found marker that is draggable and not locked. The marker stays in
     * draggedMarker until endMarkerDrag, and a later start replaces it.
     */
    public boolean startMarkerDrag(final String nativeStartMarkerDrag) {
        MarkerImpl marker = overlayManager.getMarker(nativeStartMarkerDrag);
        if (marker != null && marker.isDraggable() && !marker.isLocked()) {
            draggedMarker = marker;
            if (markerDragListener != null) {
                markerDragListener.onMarkerDragStart(new Marker(draggedMarker));
            }
            return true;
        }

        return false;
    }

    /**
     * Moves the dragged marker to the coordinate under the screen point. It returns true whenever
     * a drag is in progress, even if the conversion gives null and the marker stays put.
     */
    public boolean dragMarker(int screenX, int screenY) {
        if (draggedMarker != null) {
            PointF screenPoint = new PointF(screenX, screenY);
            LatLng latLng = this.mapImpl.getRenderEngine().getLatLngByScreenCoordinate(screenPoint);
            if (latLng != null) {
                draggedMarker.setPosition(latLng);
                if (markerDragListener != null) {
                    markerDragListener.onMarkerDrag(new Marker(draggedMarker));
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Fires the end callback and clears the drag state. It returns false when no drag was started.
     */
    public boolean endMarkerDrag() {
        if (draggedMarker != null) {
            if (markerDragListener != null) {
                markerDragListener.onMarkerDragEnd(new Marker(draggedMarker));
            }
            draggedMarker = null;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns null on a destroyed map. Otherwise the new marker is also registered with the select
     * helper, using its options' isSelect flag.
     */
    public synchronized com.sankuai.meituan.mapsdk.maps.interfaces.IMarker addMarker(MarkerOptions markerOptions) {
        if (this.mapImpl.checkDestroyed("addMarker")){
            return null;
        }
        MarkerImpl marker = new MarkerImpl(overlayManager, markerOptions);
        markerSelectHelper.addMarker(marker, markerOptions.isSelect());
        return marker;
    }

    /**
     * Returns an empty collection on a destroyed map.
     */
    public synchronized Collection<com.sankuai.meituan.mapsdk.maps.interfaces.IMarker> addMarkers(List<MarkerOptions> markerOptionsList) {
        Collection<com.sankuai.meituan.mapsdk.maps.interfaces.IMarker> markerList = new ArrayList<>();
        if (this.mapImpl.checkDestroyed("addMarkerList")){
            return markerList;
        }
        // MarkerImpl.batchAdding is true while creating every marker except the last, and false
        // for the last one, so a list of three runs true, true, false. An option that throws is
        // left out of the result and resets the flag to false. An empty list leaves the flag
        // untouched.
        for (int index = 0; index < markerOptionsList.size(); index++) {
            try {
                // 除最后一个外都标记为批量添加中
                MarkerImpl.batchAdding = (index != markerOptionsList.size() - 1);
                MarkerImpl marker = new MarkerImpl(overlayManager, markerOptionsList.get(index));
                markerSelectHelper.addMarker(marker, markerOptionsList.get(index).isSelect());
                markerList.add(marker);
            } catch (Exception e) {
                MarkerImpl.batchAdding = false;
            }
        }
        return markerList;
    }

    /**
     * Unlike addMarker, this skips the destroyed check and the select helper.
     */
    public synchronized AnnotationImpl addAnnotation(MarkerOptions options) {
        return new AnnotationImpl(overlayManager, options);
    }

    /**
     * Passing null makes marker clicks fall back to toggling the info window, and nothing gets
     * parked.
     */
    public void setMarkerClickListener(MTMap.OnMarkerClickListener markerClickListener) {
        this.markerClickListener = markerClickListener;
    }

    public void setMarkerDragListener(MTMap.OnMarkerDragListener markerDragListener) {
        this.markerDragListener = markerDragListener;
    }

    public void setPolylineClickListener(MTMap.OnPolylineClickListener polylineClickListener) {
        this.polylineClickListener = polylineClickListener;
    }

    /**
     * With null here, handlePolygonClick reports false for every id.
     */
    public void setPolygonClickListener(MTMap.OnPolygonClickListener polygonClickListener) {
        this.polygonClickListener = polygonClickListener;
    }

    public MarkerLayer getMarkerLayer() {
        return this.markerLayer;
    }

    /**
     * Null bounds give an empty list, and markers without a position are skipped.
     */
    public List<com.sankuai.meituan.mapsdk.maps.interfaces.IMarker> getMarkersIn(LatLngBounds llb) {
        List<com.sankuai.meituan.mapsdk.maps.interfaces.IMarker> vlist = new ArrayList<>();
        if (null != llb) {
            for(com.sankuai.meituan.mapsdk.maps.interfaces.IMarker mk : overlayManager.getMarkers()) {
                LatLng loc = mk.getPosition();
                if(loc != null && llb.contains(loc)) {
                    vlist.add(mk);
                }
            }
        }
        return vlist;
    }

    public void setInfoWindowEnabled(boolean enabled) {
        infoWindowLayer.setInfoWindowEnabled(enabled);
    }

    public MTMap.InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowLayer.getInfoWindowAdapter();
    }

    public void setInfoWindowAdapter(MTMap.InfoWindowAdapter infoWindowAdapter) {
        infoWindowLayer.setInfoWindowAdapter(infoWindowAdapter);
    }

    /**
     * handleMarkerClick reads this listener back from the info window layer when an annotation is
     * clicked.
     */
    public void setInfoWindowClickListener(MTMap.OnInfoWindowClickListener listener) {
        infoWindowLayer.setInfoWindowClickListener(listener);
    }

    public com.sankuai.meituan.mapsdk.maps.interfaces.IText addText(TextOptions options) {
        return new TextImpl(overlayManager, options);
    }

    /**
     * 添加多边形
     *
     * @param polygonOptions 多边形选项
     * @return Polygon
     */
    public com.sankuai.meituan.mapsdk.maps.interfaces.IPolygon addPolygon(PolygonOptions polygonOptions) {
        PolygonImpl polygon = new PolygonImpl(this.overlayManager, polygonOptions);
        return polygon;
    }

    public com.sankuai.meituan.mapsdk.maps.interfaces.ICircle addCircle(CircleOptions circleOptions) {
        return new CircleImpl(overlayManager, circleOptions);
    }

    public com.sankuai.meituan.mapsdk.maps.interfaces.IPolyline addPolyline(PolylineOptions options) {
        return new PolylineImpl(overlayManager, options);
    }

    public com.sankuai.meituan.mapsdk.maps.interfaces.IArc addArc(ArcOptions options) {
        return new ArcImpl(overlayManager, options);
    }

    public com.sankuai.meituan.mapsdk.maps.interfaces.IGroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        return new GroundOverlayImpl(overlayManager, options);
    }

    public com.sankuai.meituan.mapsdk.maps.interfaces.IHeatOverlay addHeatOverlay(HeatOverlayOptions options) {
        return new HeatOverlayImpl(overlayManager, options);
    }

    /**
     * Honeycomb options are built as a HeatOverlayImpl as well.
     */
    public com.sankuai.meituan.mapsdk.maps.interfaces.IHoneyCombOverlay addHoneyComb(HoneyCombOverlayOptions options) {
        return new HeatOverlayImpl(overlayManager, options);
    }

    public com.sankuai.meituan.mapsdk.maps.interfaces.IArrow addArrow(ArrowOptions options) {
        return new ArrowImpl(overlayManager, options);
    }

    public MarkerSelectHelper getMarkerSelectHelper() {
        return markerSelectHelper;
    }
}
