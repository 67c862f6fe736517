/*
 * Checks the maps-layer MapView built for the MRN platform against the recording renderer. A
 * MapRipple's rings appear on the engine map one after another, and all go on stop. A marker and a
 * polyline added through the map can be read back and removed one at a time. newMapView puts the
 * camera on the station at zoom 15 through the builder.
 */
package com.sankuai.meituan.mapsdk.maps;

import android.os.Looper;

import com.meituan.android.mrn.component.map.view.childview.MapRipple;
import com.sankuai.meituan.mapsdk.core.interfaces.AnimatedOverlay;
import com.sankuai.meituan.mapsdk.core.interfaces.CircleAnnotationListener;
import com.sankuai.meituan.mapsdk.core.interfaces.EmergeTarget;
import com.sankuai.meituan.mapsdk.maps.model.CameraPosition;
import com.sankuai.meituan.mapsdk.maps.model.LatLng;
import com.sankuai.meituan.mapsdk.maps.model.Marker;
import com.sankuai.meituan.mapsdk.maps.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.maps.model.Platform;
import com.sankuai.meituan.mapsdk.maps.model.Polyline;
import com.sankuai.meituan.mapsdk.maps.model.PolylineOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import host.map.MapRendererStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapViewOverlaysTest {

    private final LatLng station = new LatLng(39.9087, 116.3975);

    private MapView newMapView() {
        CameraPosition camera = new CameraPosition.Builder().target(station).zoom(15).build();
        // The view is only constructed: no lifecycle calls or layout come before the checks.
        return new MapView(RuntimeEnvironment.getApplication(), AbstractMapView.MAP_TYPE_MEITUAN, Platform.MRN,
                new MapViewOptions().camera(camera), "test");
    }

    @Test
    public void rippleRingsGrowOnTheEngineMapAndGoWhenStopped() {
        MapView view = newMapView();
        // Read right after construction, so last() is this view's renderer.
        MapRendererStandIn renderer = MapRendererStandIn.last();
        assertNotNull(view.getMap().getEngineMap());
        assertEquals(station, view.getMap().getCameraPosition().target);

        // Two rings, centred on the station.
        MapRipple ripple = new MapRipple(view.getMap()).setCenter(station).setRippleCount(2);
        ripple.start();
        // After 1 s only the first ring exists, and it has grown past radius 10.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // the second ring waits for the ripple delay of 4 s
        List<CircleAnnotationListener> rings = renderer.drawn(CircleAnnotationListener.class);
        assertEquals(1, rings.size());
        assertEquals(station.latitude, rings.get(0).getCenter().latitude, 1e-9);
        assertTrue(rings.get(0).getRadius() > 10);

        // 4 s more, 5 s in all, passes the delay, so the second ring is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertEquals(2, renderer.drawn(CircleAnnotationListener.class).size());

        ripple.stop();
        // stop removes every ring at once, without advancing the looper.
        assertTrue(renderer.drawn(CircleAnnotationListener.class).isEmpty());
    }

    @Test
    public void aMarkerAndALineAreReadBackFromTheEngineMap() {
        MapView view = newMapView();
        MapRendererStandIn renderer = MapRendererStandIn.last();
        LatLng shop = new LatLng(39.9100, 116.4000);

        Marker marker = view.getMap().addMarker(new MarkerOptions().position(shop).title("shop"));
        Polyline route = view.getMap().addPolyline(new PolylineOptions().add(station, shop).width(8));

        assertEquals(1, renderer.drawn(AnimatedOverlay.class).size());
        // The drawn overlay carries the marker's title, so the marker reached the renderer.
        assertEquals("shop", renderer.drawn(AnimatedOverlay.class).get(0).getTitle());
        assertEquals(shop, marker.getPosition());
        assertEquals(Arrays.asList(station, shop), route.getPoints());
        assertEquals(1, renderer.drawn(EmergeTarget.class).size());

        // moveCamera here takes a CameraPosition directly, not an update object.
        view.getMap().moveCamera(new CameraPosition.Builder().target(shop).zoom(17).build());
        assertEquals(shop, view.getMap().getCameraPosition().target);

        route.remove();
        // Removing the line drops only its drawing; the marker stays drawn, and the line reports
        // itself removed.
        assertTrue(renderer.drawn(EmergeTarget.class).isEmpty());
        assertEquals(1, renderer.drawn(AnimatedOverlay.class).size());
        assertTrue(route.isRemoved());
    }
}
