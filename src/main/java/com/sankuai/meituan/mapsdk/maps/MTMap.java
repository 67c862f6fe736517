package com.sankuai.meituan.mapsdk.maps;

import android.location.Location;

import com.sankuai.meituan.mapsdk.maps.interfaces.MapEventListener;
import com.sankuai.meituan.mapsdk.maps.interfaces.w;
import com.sankuai.meituan.mapsdk.maps.interfaces.y;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.Circle;
import com.sankuai.meituan.mapsdk.maps.model.CircleOptions;
import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.maps.model.Polyline;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;

import host.map.MapRendererStandIn;

/**
 * The map a map view shows; map providers get it once the view has created it. Overlays added
 * here go to the view's renderer; with the user's location on, the location source feeds the
 * location dot.
 */
public class MTMap implements w, MapEventListener {

    private final MapRendererStandIn renderer;
    private CameraPosition cameraPosition;
    private y locationSource;
    private boolean myLocationEnabled;

    public MTMap(MapRendererStandIn renderer, CameraPosition cameraPosition) {
        this.renderer = renderer;
        this.cameraPosition = cameraPosition;
    }

    public Circle addCircle(CircleOptions options) {
        return new Circle(options, renderer);
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options, renderer);
    }

    public Polyline addPolyline(PolylineOptions options) {
        return new Polyline(options, renderer);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void moveCamera(CameraPosition position) {
        if (position != null && position.isValid()) {
            cameraPosition = position;
        }
    }

    public void clear() {
        renderer.clear();
    }

    public void setLocationSource(y source) {
        if (locationSource != null && myLocationEnabled) {
            locationSource.a();
        }
        locationSource = source;
        if (myLocationEnabled) {
            activateLocationSource();
        }
    }

    public void setMyLocationEnabled(boolean enabled) {
        if (enabled == myLocationEnabled) {
            return;
        }
        myLocationEnabled = enabled;
        if (enabled) {
            activateLocationSource();
        } else {
            if (locationSource != null) {
                locationSource.a();
            }
            renderer.showMyLocation(null);
        }
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public Location getMyLocation() {
        return renderer.myLocation();
    }

    private void activateLocationSource() {
        if (locationSource == null) {
            return;
        }
        locationSource.a(new y.a_2() {
            @Override
            public void a(Location location) {
                if (myLocationEnabled) {
                    renderer.showMyLocation(location);
                }
            }
        });
    }
}
