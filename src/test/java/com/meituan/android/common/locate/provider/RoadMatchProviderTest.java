package com.meituan.android.common.locate.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.location.Location;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import standin.roadmatch.RoadMatchStandInServer;

/**
 * A ridden trace goes to the map-matching service and comes back snapped onto the road, with the
 * matched route's length and duration; fixes without usable coordinates are left out of the
 * request.
 */
@RunWith(RobolectricTestRunner.class)
public class RoadMatchProviderTest {

    private RoadMatchStandInServer server;

    @After
    public void tearDown() {
        // The property is global to the JVM, so it is cleared here; otherwise a later test would
        // still reach this server's address after the server stops.
        System.clearProperty("locate.roadmatch.url");
        if (server != null) {
            server.stop();
        }
    }

    /**
     * Builds a "gps" fix from a latitude and longitude in degrees, a fix time in milliseconds and
     * an accuracy in metres.
     */
    private static Location fix(double lat, double lon, long time, float accuracy) {
        Location location = new Location("gps");
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(time);
        location.setAccuracy(accuracy);
        return location;
    }

    @Test
    public void traceIsSnappedOntoTheRoad() throws Exception {
        server = new RoadMatchStandInServer()
                .addRoad("Chang'an Ave", new double[]{39.9000, 116.3900}, new double[]{39.9000, 116.4100})
                .addRoad("Ring Rd", new double[]{39.9500, 116.3900}, new double[]{39.9500, 116.4100});
        server.start();
        System.setProperty("locate.roadmatch.url", server.address());

        List<Location> trace = new ArrayList<>();
        trace.add(fix(39.9001, 116.4000, 1_000_000L, 20));
        // This fix has no usable coordinates, so only two of the three fixes may come back as
        // trace points.
        trace.add(fix(0, 0, 1_005_000L, 20));
        trace.add(fix(39.9001, 116.4010, 1_010_000L, 20));
        RoadMatchResult result = new RoadMatchProvider(RuntimeEnvironment.getApplication(), null, "key")
                .getRoadMatchResult(trace, RoadMatchProvider.MODE.RIDING);

        assertNotNull(result);
        assertEquals(2, result.tracePoints.size());
        assertEquals("Chang'an Ave", result.tracePoints.get(1).name);
        // The fix at 39.9001 is snapped onto Chang'an Ave, which runs along latitude 39.9000,
        // while its longitude of 116.4010 is kept.
        assertEquals(39.9000, result.tracePoints.get(1).lat, 1e-9);
        assertEquals(116.4010, result.tracePoints.get(1).lon, 1e-9);
        RoadMatchResult.Matching matching = result.matchings.get(0);
        float[] expected = new float[1];
        // The expected length is computed between the snapped ends, which are 0.001° of longitude
        // apart at latitude 39.9, roughly 85 m; a 1 m tolerance allows for rounding.
        Location.distanceBetween(39.9, 116.4, 39.9, 116.401, expected);
        assertEquals(expected[0], matching.distance, 1.0);
        // (1_010_000 − 1_000_000) ms between the first and last kept fixes gives 10 s; the dropped
        // fix's time plays no part.
        assertEquals(10.0, matching.duration, 1e-9);
        assertEquals(1.0, matching.confidence, 1e-9);
    }
}
