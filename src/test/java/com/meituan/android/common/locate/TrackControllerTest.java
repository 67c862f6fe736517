/*
 * Points the track upload URL at a local track server and builds a master locator with an OkHttp
 * client. It starts track "ride-42" with frequency "5", feeds two GPS fixes, then advances fake
 * time one second at a time until the server holds at least two points for that id. It checks the
 * first and last uploaded latitudes, and that stopTrack leaves no current track id.
 */
package com.meituan.android.common.locate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import standin.track.TrackStandInServer;

/**
 * A track started through the track controller records the master locator's fixes under its id
 * and uploads them every "frequency" seconds; after the stop there is no current track.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TrackControllerTest {

    private final TrackStandInServer server = new TrackStandInServer();
    /**
     * Set inside the test before pushFix first uses it.
     */
    private LocationManager locationManager;

    @After
    public void tearDown() {
        System.clearProperty("locate.track.url");
        server.stop();
    }

    /**
     * Advances 2 s of fake time, stamps a GPS fix with the current clocks, simulates it and drains
     * the main looper, so each call counts as a new reading.
     */
    private void pushFix(double lat) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(116.3975);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 300 times at 10 ms, about 3 s of real time, for the current id to equal
     * expected, where null matches only null. On timeout it returns quietly and leaves the failure
     * to the caller's assertEquals.
     */
    private static void awaitTrackId(String expected) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            String id = TrackController.getInstance().getCurrTrackId();
            if (expected == null ? id == null : expected.equals(id)) {
                return;
            }
            Thread.sleep(10);
        }
    }

    @Test
    public void trackRecordsAndUploadsTheLocatorsFixes() throws Exception {
        server.start();
        System.setProperty("locate.track.url", server.address());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Built only for what its construction sets up; the returned locator is not kept.
        new MasterLocatorFactoryImpl().createMasterLocator(app, new OkHttpClient(), "key", 1);
        shadowOf(Looper.getMainLooper()).idle();

        // The track id is the key the server later groups uploaded points under.
        TrackController.getInstance().startTrack("ride-42", "riding", "5");
        awaitTrackId("ride-42");
        assertEquals("ride-42", TrackController.getInstance().getCurrTrackId());
        pushFix(39.9087);
        pushFix(39.9090);
        // A zero wait returns whatever points have arrived so far without blocking.
        List<JSONObject> points = server.awaitPoints("ride-42", 2, 0, TimeUnit.SECONDS);
        // the upload comes at the 5 s tick
        for (int i = 0; i < 20 && points.size() < 2; i++) {
            // Each pass advances one fake second and then waits up to 500 ms of real time. 20
            // passes cover four 5-second ticks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            points = server.awaitPoints("ride-42", 2, 500, TimeUnit.MILLISECONDS);
        }
        // a cell-change re-ask may hand the last fix once more
        assertTrue(points.size() >= 2);
        // The first point must be the first fix. Reading the last index instead of index 1 allows
        // the final fix to appear more than once.
        assertEquals(39.9087, points.get(0).getDouble("lat"), 1e-9);
        assertEquals(39.9090, points.get(points.size() - 1).getDouble("lat"), 1e-9);

        TrackController.getInstance().stopTrack();
        // Waits for the stop to take effect, because the id is not necessarily cleared by the time
        // stopTrack returns.
        awaitTrackId(null);
        assertEquals(null, TrackController.getInstance().getCurrTrackId());
    }
}
