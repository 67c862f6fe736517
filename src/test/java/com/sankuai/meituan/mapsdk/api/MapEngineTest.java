/*
 * Exercises the map SDK's api layer against a renderer that records what is drawn. The tests cover
 * markers, lines, the camera and its projection, smooth marker movement and touch handling. They
 * also cover the value types PolylineOptions, HeatMapOptions and the render LatLng. showMap builds
 * a MapView on the station, runs the create, start and resume calls, and lays it out at 1080 ×
 * 1920, so the screen centre is (540, 960). Time-driven tests advance the main looper's clock with
 * idleFor instead of sleeping.
 */
package com.sankuai.meituan.mapsdk.api;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Parcel;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.sankuai.meituan.mapsdk.api.model.BitmapDescriptorFactory;
import com.sankuai.meituan.mapsdk.api.model.CameraPosition;
import com.sankuai.meituan.mapsdk.api.model.CameraUpdate;
import com.sankuai.meituan.mapsdk.api.model.HeatMapOptions;
import com.sankuai.meituan.mapsdk.api.model.LatLng;
import com.sankuai.meituan.mapsdk.api.model.LatLngBounds;
import com.sankuai.meituan.mapsdk.api.model.Marker;
import com.sankuai.meituan.mapsdk.api.model.MarkerOptions;
import com.sankuai.meituan.mapsdk.api.model.Polyline;
import com.sankuai.meituan.mapsdk.api.model.PolylineOptions;
import com.sankuai.meituan.mapsdk.api.utils.MapUtils;
import com.sankuai.meituan.mapsdk.api.utils.overlay.SmoothMoveMarker;
import com.sankuai.meituan.mapsdk.core.interfaces.AnimatedOverlay;
import com.sankuai.meituan.mapsdk.core.interfaces.EmergeTarget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import host.map.MapRendererStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapEngineTest {

    /**
     * The shop lies north-east of the station, 0.0013° more latitude and 0.0025° more longitude.
     */
    private final LatLng station = new LatLng(39.9087, 116.3975);
    private final LatLng shop = new LatLng(39.9100, 116.4000);

    private MapView showMap() {
        MapView view = new MapView(RuntimeEnvironment.getApplication(),
                new MapViewOptions().camera(new CameraPosition(station, 15f, 0f, 0f)));
        view.onCreate(null);
        view.onStart();
        view.onResume();
        // EXACTLY specs fix the view at 1080 × 1920 px, whose centre is where the camera target is
        // drawn.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    @Test
    public void aMarkerAndALineAreDrawnAndTheCameraMovesToTheShop() {
        MapView view = showMap();
        Map map = view.getMap();
        final List<CameraPosition> finished = new ArrayList<>();
        map.setOnCameraChangeListener(new Map.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
            }

            @Override
            public void onCameraChangeFinish(CameraPosition cameraPosition) {
                finished.add(cameraPosition);
            }
        });
        // The render-finished flag is already true right after showMap, with no waiting.
        assertTrue(map.isMapRenderFinish());

        Marker marker = map.addMarker(new MarkerOptions().position(shop).title("shop"));
        Polyline route = map.addPolyLine(new PolylineOptions().add(station, shop).width(8));
        // Read right after showMap, so last() is this map's renderer.
        MapRendererStandIn renderer = MapRendererStandIn.last();
        assertEquals(1, renderer.drawn(AnimatedOverlay.class).size());
        assertEquals(shop, renderer.drawn(AnimatedOverlay.class).get(0).getPosition());
        assertEquals(Arrays.asList(station, shop), renderer.drawn(EmergeTarget.class).get(0).getPoints());

        // Zoom 25 comes back as 19, so the requested level is capped there; one moveCamera reports
        // one finish, carrying the final position.
        map.moveCamera(CameraUpdate.newLatLngZoom(shop, 25f));
        CameraPosition camera = map.getCameraPosition();
        assertEquals(shop, camera.target);
        assertEquals(19f, camera.zoom, 0.001f);
        assertEquals(Arrays.asList(camera), finished);
        // The new target sits at the view centre, (1080/2, 1920/2).
        PointF onScreen = map.getProjection().toScreenLocation(shop);
        assertEquals(540f, onScreen.x, 0.5f);
        assertEquals(960f, onScreen.y, 0.5f);
        LatLngBounds visible = map.getProjection().getVisibleRegion().latLngBounds;
        assertTrue(visible.contains(shop));
        // At zoom 19 the visible area around the shop no longer reaches the station.
        assertFalse(visible.contains(station));

        route.remove();
        marker.remove();
        // Removing both overlays leaves nothing of any type drawn.
        assertTrue(renderer.drawn(Object.class).isEmpty());
        view.onPause();
        view.onStop();
        view.onDestroy();
    }

    @Test
    public void aRiderMarkerMovesAlongItsPathReportingTheDistanceLeft() {
        MapView view = showMap();
        Map map = view.getMap();
        Marker rider = map.addMarker(new MarkerOptions().position(station));
        SmoothMoveMarker move = new SmoothMoveMarker(map, rider);
        final List<Double> left = new ArrayList<>();
        move.setMoveListener(new SmoothMoveMarker.MoveListener() {
            @Override
            public void move(double distance) {
                left.add(distance);
            }
        });
        // The corner shares the station's latitude and the shop's longitude, so the path is an
        // east leg followed by a north leg.
        LatLng corner = new LatLng(station.latitude, shop.longitude);
        move.setPoints(Arrays.asList(station, corner, shop));
        // 2000 ms covers the whole path; idling 3000 ms below leaves margin for the move to
        // finish.
        move.setTotalDuration(2000);
        move.startSmoothMove();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));

        assertEquals(shop, rider.getPosition());
        // the last leg runs due north
        assertEquals(0f, rider.getRotateAngle(), 0.001f);
        double eastLeg = MapUtils.calculateLineDistance(station, corner);
        double northLeg = MapUtils.calculateLineDistance(corner, shop);
        // One report at the start with the whole path left, one on reaching the corner with the
        // north leg left, and 0 at the end.
        assertEquals(3, left.size());
        assertEquals(eastLeg + northLeg, left.get(0), 0.5);
        assertEquals(northLeg, left.get(1), 0.5);
        assertEquals(0d, left.get(2), 0d);
        // The moving marker is still the map's only marker until destroy.
        assertEquals(1, map.getMapMarkers(null).size());

        move.destroy();
        // After destroy the marker list comes back null rather than empty.
        assertNull(map.getMapMarkers(null));
    }

    @Test
    public void aPausedRiderMarkerStaysPutAndGoesOnAlongItsPathWhenResumed() {
        MapView view = showMap();
        Map map = view.getMap();
        Marker rider = map.addMarker(new MarkerOptions().position(station));
        SmoothMoveMarker move = new SmoothMoveMarker(map, rider);
        LatLng corner = new LatLng(station.latitude, shop.longitude);
        move.setPoints(Arrays.asList(station, corner, shop));
        move.setTotalDuration(2000);
        move.startSmoothMove();
        // Paused at once, so after 3 s of looper time the marker must still be at the station.
        move.pauseSmoothMove();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(station, rider.getPosition());

        // Calling start again resumes along the path rather than leaving the marker in place.
        move.startSmoothMove();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(shop, rider.getPosition());
        // by the corner: the last leg runs due north
        assertEquals(0f, rider.getRotateAngle(), 0.001f);
        move.destroy();
    }

    @Test
    public void aTapOnAMarkerOpensItsInfoWindowAndATapBesideItClosesItAndClicksTheMap() {
        MapView view = showMap();
        Map map = view.getMap();
        // A 40 × 40 bitmap gives the marker a known hit area.
        Marker marker = map.addMarker(new MarkerOptions().position(station).title("station")
                .icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888))));
        final List<LatLng> clicks = new ArrayList<>();
        map.setOnMapClickListener(new Map.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng latLng) {
                clicks.add(latLng);
            }
        });

        // the icon stands on its point: 40 px wide and tall above the view's centre
        tap(view, 540, 940);
        assertTrue(marker.isInfoWindowShown());
        assertTrue(clicks.isEmpty());

        // 340 px below the centre, outside the icon, so the tap closes the window and reaches the
        // map click listener.
        tap(view, 540, 1300);
        assertFalse(marker.isInfoWindowShown());
        assertEquals(1, clicks.size());
        // Lower on screen means smaller latitude; a point straight below keeps the same longitude.
        assertTrue(clicks.get(0).latitude < station.latitude);
        assertEquals(station.longitude, clicks.get(0).longitude, 1e-9);
    }

    @Test
    public void aCopiedLineKeepsItsClickGeodesicAndAlpha() {
        // Only the copy is checked, so each flag must come through copy().
        PolylineOptions copy = new PolylineOptions().add(station, shop).clickable(true).geodesic(true).alpha(0.5f).copy();
        assertTrue(copy.isClickable());
        assertTrue(copy.getGeodesic());
        assertEquals(0.5f, copy.getAlpha(), 0f);
    }

    @Test
    public void heatMapOptionsWithoutColorsSurviveAParcel() {
        Parcel parcel = Parcel.obtain();
        new HeatMapOptions().latLngs(Arrays.asList(station, shop)).radius(20f).writeToParcel(parcel, 0);
        // Rewinds to the start so createFromParcel reads what was just written.
        parcel.setDataPosition(0);
        HeatMapOptions read = HeatMapOptions.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // No colors were set, and the read-back options keep them null.
        assertNull(read.getColors());
        assertEquals(20f, read.getRadius(), 0f);
        assertEquals(Arrays.asList(station, shop), read.getLatLngs());
    }

    @Test
    public void renderPointsThatAreEqualFindEachOtherInAHashSet() {
        com.meituan.mtmap.rendersdk.LatLng point = station.toRender();
        // 5e-8 degrees north of the station, close enough that equals may or may not treat the
        // points as one.
        com.meituan.mtmap.rendersdk.LatLng near = new com.meituan.mtmap.rendersdk.LatLng(station.latitude + 5e-8, station.longitude);
        HashSet<com.meituan.mtmap.rendersdk.LatLng> keys = new HashSet<>(Arrays.asList(point));
        assertTrue(keys.contains(station.toRender()));
        // Whatever equals decides for the near point, the set lookup must agree, which holds only
        // if hashCode is consistent with equals.
        assertEquals(point.equals(near), keys.contains(near));
    }

    private static void tap(View view, float x, float y) {
        // Down and up share one down time and are 50 ms apart, making a short tap; idling 400 ms
        // afterwards lets any delayed tap handling run.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }
}
