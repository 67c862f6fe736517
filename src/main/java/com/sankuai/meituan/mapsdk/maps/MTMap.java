/*
 * The constructor used fixes the backend: exactly one of engineMap and renderer is non-null, and
 * every public method branches on engineMap first. In renderer mode this class keeps the camera,
 * the location source and the enabled flag itself. It starts or stops the source as that flag or
 * the source changes, and it stops an old source before a new one is started. In engine mode the
 * engine keeps that state, and the getters read it back from the engine.
 */
package com.sankuai.meituan.mapsdk.maps;

import android.location.Location;

import com.sankuai.meituan.mapsdk.api.LocationSource;
import com.sankuai.meituan.mapsdk.api.Map;
import com.sankuai.meituan.mapsdk.api.model.CameraUpdate;
import com.sankuai.meituan.mapsdk.maps.interfaces.MapEventListener;
import com.sankuai.meituan.mapsdk.maps.interfaces.MapController;
import com.sankuai.meituan.mapsdk.maps.interfaces.MapLocationSource;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.Circle;
import com.sankuai.meituan.mapsdk.maps.model.CircleOptions;
import com.sankuai.meituan.mapsdk.maps.model.EngineModels;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.maps.model.Polyline;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;

import host.map.MapRendererStandIn;

/**
 * The map a map view shows; map providers get it once the view has created it. On the Meituan
 * engine every call goes to the engine's map; on another provider's map, overlays go to the view's
 * renderer and, with the user's location on, the location source feeds the location dot.
 */
public class MTMap implements MapController, MapEventListener {

    /**
     * Set only in renderer mode, so the engine branches never touch it.
     */
    private final MapRendererStandIn renderer;
    private final Map engineMap;
    /**
     * Used only in renderer mode. It starts as the view's options camera, which may be null, and
     * only a valid position passed to moveCamera replaces it.
     */
    private CameraPosition cameraPosition;
    /**
     * In engine mode this is only recorded; the engine holds its own adapter built from it.
     */
    private MapLocationSource locationSource;
    /**
     * Used only in renderer mode; engine mode asks the engine through isMyLocationEnabled.
     */
    private boolean myLocationEnabled;

    public MTMap(MapRendererStandIn renderer, CameraPosition cameraPosition) {
        this.renderer = renderer;
        this.engineMap = null;
        this.cameraPosition = cameraPosition;
    }

    /**
     * cameraPosition stays null here because getCameraPosition reads the engine instead.
     */
    public MTMap(Map engineMap) {
        this.renderer = null;
        this.engineMap = engineMap;
    }

    /** The Meituan engine's map behind this one, or null on another provider's map. */
    public Map getEngineMap() {
        return engineMap;
    }

    public Circle addCircle(CircleOptions options) {
        if (engineMap != null) {
            // Every option field is copied into the engine's options. A null center becomes a null
            // engine LatLng through EngineModels.toEngine.
            com.sankuai.meituan.mapsdk.api.model.Circle circle = engineMap.addCircle(new com.sankuai.meituan.mapsdk.api.model.CircleOptions()
                    .center(EngineModels.toEngine(options.getCenter())).radius(options.getRadius())
                    .fillColor(options.getFillColor()).strokeColor(options.getStrokeColor())
                    .strokeWidth(options.getStrokeWidth()).zIndex(options.getZIndex()).visible(options.isVisible()));
            // When the engine returns no circle, the caller gets null rather than a wrapper around
            // null.
            return circle == null ? null : new Circle(circle);
        }
        // The Circle constructor draws the circle itself, so the circle is on the renderer by the
        // time it is returned.
        return new Circle(options, renderer);
    }

    public Marker addMarker(MarkerOptions options) {
        if (engineMap != null) {
            com.sankuai.meituan.mapsdk.api.model.MarkerOptions engineOptions = new com.sankuai.meituan.mapsdk.api.model.MarkerOptions()
                    .position(EngineModels.toEngine(options.getPosition())).title(options.getTitle())
                    .snippet(options.getSnippet()).allowOverlap(options.isAllowOverlap())
                    .ignorePlacement(options.isIgnorePlacement());
            // The engine options' id is set only when one is given; otherwise it is left
            // untouched.
            if (options.getId() != null) {
                engineOptions.id(options.getId());
            }
            com.sankuai.meituan.mapsdk.api.model.Marker marker = engineMap.addMarker(engineOptions);
            return marker == null ? null : new Marker(marker);
        }
        return new Marker(options, renderer);
    }

    public Polyline addPolyline(PolylineOptions options) {
        if (engineMap != null) {
            com.sankuai.meituan.mapsdk.api.model.PolylineOptions engineOptions = new com.sankuai.meituan.mapsdk.api.model.PolylineOptions()
                    .width(options.getWidth()).color(options.getColor());
            // Points are converted in list order, so the line runs through them as listed.
            for (LatLng point : options.getPoints()) {
                engineOptions.add(EngineModels.toEngine(point));
            }
            com.sankuai.meituan.mapsdk.api.model.Polyline line = engineMap.addPolyLine(engineOptions);
            return line == null ? null : new Polyline(line);
        }
        return new Polyline(options, renderer);
    }

    public CameraPosition getCameraPosition() {
        if (engineMap != null) {
            // The engine's camera is converted on each call, so each result is a new
            // CameraPosition.
            return EngineModels.fromEngine(engineMap.getCameraPosition());
        }
        return cameraPosition;
    }

    public void moveCamera(CameraPosition position) {
        // A null position, an invalid target, or a NaN or infinite zoom is dropped without effect
        // in both modes, so this method never stores an invalid camera.
        if (position == null || !position.isValid()) {
            return;
        }
        if (engineMap != null) {
            engineMap.moveCamera(CameraUpdate.newCameraPosition(EngineModels.toEngine(position)));
            return;
        }
        // Renderer mode only records the position here, and getCameraPosition returns it.
        cameraPosition = position;
    }

    public void clear() {
        if (engineMap != null) {
            engineMap.clear();
            return;
        }
        renderer.clear();
    }

    public void setLocationSource(final MapLocationSource source) {
        if (engineMap != null) {
            locationSource = source;
            // Wraps the caller's source in the engine's LocationSource. On activate, each fix from
            // the source is handed unchanged to the engine's listener; deactivate is forwarded. A
            // null source gives the engine null.
            engineMap.setLocationSource(source == null ? null : new LocationSource() {
                @Override
                public void activate(final OnLocationChangedListener listener) {
                    source.activate(new MapLocationSource.OnLocationChangedListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            listener.onLocationChanged(location);
                        }
                    });
                }

                @Override
                public void deactivate() {
                    source.deactivate();
                }
            });
            return;
        }
        // The old source is stopped only if it was running, which is while the location layer is
        // on.
        if (locationSource != null && myLocationEnabled) {
            locationSource.deactivate();
        }
        locationSource = source;
        // With the layer already on, the new source starts at once; otherwise
        // setMyLocationEnabled(true) starts it later.
        if (myLocationEnabled) {
            activateLocationSource();
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (engineMap != null) {
            engineMap.setMyLocationEnabled(enabled);
            return;
        }
        // Repeating the current value does nothing, so a source is not activated twice in a row by
        // this method.
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (enabled) {
            activateLocationSource();
        } else {
            if (locationSource != null) {
                locationSource.deactivate();
            }
            // The renderer is handed a null location when the layer is turned off.
            renderer.showMyLocation(null);
        }
    }

    public boolean isMyLocationEnabled() {
        return engineMap != null ? engineMap.isMyLocationEnabled() : myLocationEnabled;
    }

    public Location getMyLocation() {
        return engineMap != null ? engineMap.getMyLocation() : renderer.myLocation();
    }

    private void activateLocationSource() {
        if (locationSource == null) {
            return;
        }
        locationSource.activate(new MapLocationSource.OnLocationChangedListener() {
            @Override
            public void onLocationChanged(Location location) {
                // Fixes that arrive after the layer has been turned off are dropped, so they don't
                // put the dot back.
                if (myLocationEnabled) {
                    renderer.showMyLocation(location);
                }
            }
        });
    }
}
