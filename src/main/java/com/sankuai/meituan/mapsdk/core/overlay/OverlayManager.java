/*
 * Keeps id-keyed maps of circle, line, shape and layer overlays, plus lists of markers and
 * annotations, and answers the controller's id lookups for clicks, drags and camera changes.
 * addOverlay files an overlay into one map according to the first interface it matches, and
 * removeOverlay drops an id from all four maps. clearOverlays asks each tracked overlay to remove
 * itself, and for marker entries it also tears down the markers and the marker sources held by the
 * source manager. Callbacks added with addCallback run once on map change type 11 and are then
 * removed.
 */
package com.sankuai.meituan.mapsdk.core.overlay;

import android.support.annotation.UiThread;
import android.text.TextUtils;

import com.sankuai.meituan.mapsdk.core.MapStyleConfig;
import com.sankuai.meituan.mapsdk.core.interfaces.OnMapChangedListener;
import com.sankuai.meituan.mapsdk.core.render.RenderEngine;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptor;
import com.sankuai.meituan.mapsdk.maps.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * OverlayManager -> 覆盖物管理器
 * 管理各种覆盖物的添加、删除与查找
 */
@UiThread
final class OverlayManager implements OnMapChangedListener {
    //圆圈
    private final Map<String, com.sankuai.meituan.mapsdk.core.interfaces.CircleOverlay> circles = new ConcurrentHashMap<>();
    private final Map<String, com.sankuai.meituan.mapsdk.core.interfaces.LineOverlay> polylines = new ConcurrentHashMap<>();
    private final Map<String, com.sankuai.meituan.mapsdk.core.interfaces.ShapeOverlay> polygons = new ConcurrentHashMap<>();
    private final Map<String, com.sankuai.meituan.mapsdk.core.interfaces.LayerOverlay> heatOverlays = new ConcurrentHashMap<>();
    /**
     * As a set, it keeps one copy of a callback added twice. Copy-on-write lets onMapChanged
     * remove entries while iterating.
     */
    private final CopyOnWriteArraySet<PendingCallback> callbacks = new CopyOnWriteArraySet<>();
    //Marker
    public volatile List<MarkerImpl> markers = Collections.synchronizedList(new ArrayList<MarkerImpl>());
    /**
     * getAnnotation scans this list, and the controller checks it before markers on each click.
     */
    public volatile List<AnnotationImpl> annotations = Collections.synchronizedList(new ArrayList<AnnotationImpl>());
    // 按屏幕坐标定位的 Marker
    public volatile Map<String, MarkerImpl> markersById = new ConcurrentHashMap<>();
    // 默认 Marker 图标
    public BitmapDescriptor defaultMarker;
    private final MapStyleConfig mapImpl;
    /**
     * Read from mapImpl once at construction.
     */
    private final RenderEngine renderer;
    private final com.sankuai.meituan.mapsdk.core.MapSourceManager mapConfig;
    private final MarkerLayer markerLayer;
    private final InfoWindowLayer infoWindowLayer;

    /**
     * defaultMarker starts as the factory default, and the controller's destroy sets it to null.
     */
    OverlayManager(MapStyleConfig mapImpl, MarkerLayer markerLayer, InfoWindowLayer infoWindowLayer, com.sankuai.meituan.mapsdk.core.MapSourceManager mapConfig) {
        this.mapImpl = mapImpl;
        this.renderer = this.mapImpl.getRenderEngine();
        this.mapConfig = mapConfig;
        this.markerLayer = markerLayer;
        this.infoWindowLayer = infoWindowLayer;
        defaultMarker = BitmapDescriptorFactory.defaultMarker();
    }

    MapStyleConfig getMapImpl() {
        return mapImpl;
    }

    RenderEngine getRenderer() {
        return renderer;
    }

    com.sankuai.meituan.mapsdk.core.MapSourceManager getMapConfig() {
        return mapConfig;
    }

    MarkerLayer getMarkerLayer() {
        return markerLayer;
    }

    InfoWindowLayer getInfoWindowLayer() {
        return infoWindowLayer;
    }

    /**
     * Interfaces are checked in the order circle, line, shape, layer, and the overlay is stored
     * only under the first match. An overlay matching none is not stored, and a repeated id
     * replaces the earlier entry in that map.
     */
    @UiThread
    void addOverlay(String overlayId, com.sankuai.meituan.mapsdk.core.interfaces.BaseOverlay overlay) {
        if (overlay instanceof com.sankuai.meituan.mapsdk.core.interfaces.CircleOverlay) {
            circles.put(overlayId, (com.sankuai.meituan.mapsdk.core.interfaces.CircleOverlay)overlay);
        } else if (overlay instanceof com.sankuai.meituan.mapsdk.core.interfaces.LineOverlay) {
            polylines.put(overlayId, (com.sankuai.meituan.mapsdk.core.interfaces.LineOverlay)overlay);
        } else if (overlay instanceof com.sankuai.meituan.mapsdk.core.interfaces.ShapeOverlay) {
            polygons.put(overlayId, (com.sankuai.meituan.mapsdk.core.interfaces.ShapeOverlay)overlay);
        } else if (overlay instanceof com.sankuai.meituan.mapsdk.core.interfaces.LayerOverlay) {
            heatOverlays.put(overlayId, (com.sankuai.meituan.mapsdk.core.interfaces.LayerOverlay) overlay);
        }

    }

    /**
     * Removes the id from all four maps without checking its kind. Missing ids are ignored.
     */
    void removeOverlay(String overlayId) {
        circles.remove(overlayId);
        polylines.remove(overlayId);
        polygons.remove(overlayId);
        heatOverlays.remove(overlayId);
    }

    /**
     * 从地图上移除所有覆盖物
     */
    @UiThread
    void clearOverlays() {
        removeFromMap(circles);
        removeFromMap(polylines);
        removeFromMap(polygons);
        removeFromMap(heatOverlays);
    }

    /**
     * The keys are copied first, so the map can change during the loop. An id that is gone by the
     * time of get is skipped.
     */
    private void removeFromMap(Map<String, ?> layerOverlays) {
        if (layerOverlays.isEmpty()) {
            return;
        }
        Set<String> keys = layerOverlays.keySet();
        List<String> overlayIds = new ArrayList<>();
        overlayIds.addAll(keys);
        for (String overlayId: overlayIds) {
            Object overlay = layerOverlays.get(overlayId);
            if (overlay == null) {
                continue;
            }
            // An entry that is also a public marker causes removal of the whole marker list and
            // the marker sources, instead of a single remove call. The method recurses into each
            // overlay source's own overlay map before dropping that source.
            if (overlay instanceof com.sankuai.meituan.mapsdk.maps.interfaces.IMarker) {
                // Iterates over a copy, because removing a marker may change the markers list.
                for (MarkerImpl marker: new ArrayList<>(markers)) {
                    // Active markers go through removeImmediately, and the others through remove.
                    if (marker.isActive()) {
                        marker.removeImmediately();
                    } else {
                        marker.remove();
                    }
                }
                if (mapConfig.getSource() != null) {
                    mapConfig.removeSource(mapConfig.getSource());
                    mapConfig.setSource((com.sankuai.meituan.mapsdk.core.render.model.Source) null);
                }
                if (mapConfig.getOverlaySource() != null) {
                    removeFromMap(mapConfig.getOverlaySource().getOverlays());
                    mapConfig.removeOverlaySource(mapConfig.getOverlaySource());
                    mapConfig.setOverlaySource((com.sankuai.meituan.mapsdk.core.render.source.OverlaySource) null);
                }
                if (mapConfig.getSecondarySource() != null) {
                    mapConfig.removeSource(mapConfig.getSecondarySource());
                    mapConfig.setSecondarySource((com.sankuai.meituan.mapsdk.core.render.model.Source) null);
                }
                if (mapConfig.getSecondaryOverlaySource() != null) {
                    removeFromMap(mapConfig.getSecondaryOverlaySource().getOverlays());
                    mapConfig.removeOverlaySource(mapConfig.getSecondaryOverlaySource());
                    mapConfig.setSecondaryOverlaySource((com.sankuai.meituan.mapsdk.core.render.source.OverlaySource) null);
                }
            } else {
                ((com.sankuai.meituan.mapsdk.core.interfaces.BaseOverlay)overlay).remove();
            }
        }
    }

    Collection<MarkerImpl> getMarkers() {
        return markers;
    }

    /**
     * A linear scan. TextUtils.equals treats two nulls as equal, so a null id matches a marker
     * whose id is null.
     */
    MarkerImpl getMarker(String markerId) {
        for (MarkerImpl marker : markers) {
            if (TextUtils.equals(marker.getId(), markerId)) {
                return marker;
            }
        }
        return null;
    }

    /**
     * 判断是否有活动中的 Marker
     */
    boolean hasActiveMarker() {
        for (MarkerImpl marker : markers) {
            if (marker.isActive()) {
                return true;
            }
        }
        return false;
    }

    AnnotationImpl getAnnotation(String markerId) {
        for (AnnotationImpl annotation: annotations) {
            if (TextUtils.equals(annotation.getId(), markerId)) {
                return annotation;
            }
        }
        return null;
    }

    /**
     * 根据 div id（"_" 之前的部分），获取 polyline
     */
    public PolylineImpl getPolyline(final String divId) {
        PolylineImpl result = null;
        // Keeps the part before the first underscore, so "12_3" looks up "12". An id without an
        // underscore returns null.
        if (divId.contains("_")) {
            String id = divId.substring(0, divId.indexOf("_"));
            com.sankuai.meituan.mapsdk.core.interfaces.LineOverlay baseOverlay = polylines.get(id);
            if (baseOverlay instanceof PolylineImpl) {
                result = (PolylineImpl) baseOverlay;
            }
        }
        return result;
    }

    /**
     * 根据 div id，获取 polygon
     */
    public PolygonImpl getPolygon(String divId) {
        // An exact-key lookup. Entries of other kinds in the shape map give null.
        Object polygon = polygons.get(divId);
        if (polygon instanceof PolygonImpl) {
            return (PolygonImpl)polygon;
        }
        return null;
    }

    /**
     * 根据 div id，获取 heat overlay
     */
    public HeatOverlayImpl getHeatOverlay(String divId) {
        // Scans the shape map for heat overlays whose layer id occurs anywhere within divId. The
        // first hit in iteration order is returned.
        for (String divIdgon: polygons.keySet()) {
            Object polygon = polygons.get(divIdgon);
            if (polygon instanceof HeatOverlayImpl) {
                HeatOverlayImpl baseOverlay2d = (HeatOverlayImpl) polygon;
                if (baseOverlay2d.layer != null && divId.contains(baseOverlay2d.layer.getId())) {
                    return (HeatOverlayImpl) baseOverlay2d;
                }
            }
        }
        return null;
    }

    /**
     * 获取箭头 Overlay
     */
    Collection<ArrowImpl> getGridOverlays() {
        // Returns a new list of the arrows in the shape map, so the caller's loop is unaffected by
        // later changes to the map.
        List<ArrowImpl> vlist = new ArrayList<>();
        for (String divIdgon: polygons.keySet()) {
            Object polygon = polygons.get(divIdgon);
            if (polygon instanceof ArrowImpl) {
                vlist.add((ArrowImpl)polygon);
            }
        }
        return vlist;
    }

    /**
     * 添加回调，在事件 11 到来时执行一次后移除
     */
    void addCallback(PendingCallback callback) {
        // Adding a callback that is already present has no effect.
        callbacks.add(callback);
    }

    @Override
    public void onMapChanged(int what, CameraPosition cp) {
        // Only type 11 runs callbacks. Each callback is removed after it returns, and one added
        // during the loop waits for the next type-11 event, since the iteration uses a snapshot.
        if (what == 11) {
            if (callbacks.size() > 0) {
                for (PendingCallback callback: callbacks) {
                    callback.invoke();
                    callbacks.remove(callback);
                }
            }
        }
    }
}
