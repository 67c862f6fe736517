/*
 * Builds a geofence loader over the app's location loader factory with two fences and an entry
 * pending intent. The first fence is a 100 m circle around the mars position of a GPS point; the
 * second has radius 0. Four GPS fixes are fed: outside, at the point twice, then outside. They
 * must yield first locate, stay out, enter, stay in and leave, plus exactly one broadcast for the
 * single entry. Circle is a test shape that measures great-circle distance with
 * Location.distanceBetween.
 */
package com.meituan.android.common.locate.geofence;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.Loader;

import com.meituan.android.common.locate.LocationLoaderFactoryImpl;
import com.meituan.android.common.locate.MasterLocator;
import com.meituan.android.common.locate.MasterLocatorFactoryImpl;
import com.meituan.android.common.locate.geofence.model.GeoShape;
import com.meituan.android.common.locate.util.FakeMainThread;
import com.meituan.android.common.locate.util.LocationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A geofence loader over the app's location loader factory: GPS fixes are moved to the mars
 * datum before the fence check, each fix yields its status, and the pending intent fires only
 * for the events it asked for.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class GeoFenceLoaderTest {

    /**
     * The GPS point for the fixes. LAT + 0.05 lies about 5.5 km north, well outside the 100 m
     * fence.
     */
    private static final double LAT = 39.9087;
    private static final double LON = 116.3975;

    /**
     * A fence shape that is valid only with a positive radius. It contains a point whose distance
     * in metres from the centre is at most radius.
     */
    static class Circle extends GeoShape {
        final double lat;
        final double lon;
        final float radius;

        Circle(double lat, double lon, float radius) {
            this.lat = lat;
            this.lon = lon;
            this.radius = radius;
        }

        @Override
        public boolean isValid() {
            // A zero radius makes the shape invalid, as with the second fence added below.
            return radius > 0;
        }

        @Override
        public boolean isInFence(Location point, boolean abs) {
            // distanceBetween writes the distance in metres into result[0].
            float[] result = new float[1];
            Location.distanceBetween(lat, lon, point.getLatitude(), point.getLongitude(), result);
            // The boundary itself counts as inside.
            return result[0] <= radius;
        }
    }

    private LocationManager locationManager;
    /**
     * Every status the loader delivers, in order. pushFix reads its size to know when to stop
     * waiting.
     */
    private final List<Integer> statuses = new ArrayList<>();

    /**
     * Sends one fix, then alternately drains the main looper and sleeps 10 ms of real time, up to
     * 300 rounds, until statuses holds expectedStatuses entries. The sleeps give work running off
     * the main looper time to post back.
     */
    private void pushFix(double lat, int expectedStatuses) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(LON);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(fix);
        for (int i = 0; i < 300 && statuses.size() < expectedStatuses; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A final drain runs anything posted after the count was reached.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void fixesEnterAndLeaveTheFence() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // A one-element array, so the receiver can count the broadcasts for geofence.enter.
        final int[] entered = new int[1];
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                entered[0]++;
            }
        }, new IntentFilter("geofence.enter"));
        PendingIntent onEnter = PendingIntent.getBroadcast(app, 0, new Intent("geofence.enter"),
                PendingIntent.FLAG_IMMUTABLE);

        // the fence lies around the mars position of the GPS point; the raw GPS point is ~600 m off
        double[] mars = LocationUtils.gps2Mars(new double[]{LAT, LON});
        MasterLocator masterLocator = new MasterLocatorFactoryImpl().createMasterLocator(app, null, "key", 1);
        // A raw fix at LAT, LON lands inside the 100 m circle only once converted to mars, about
        // 600 m away. The zero-radius fence fails isValid, and FENCE_EVENT_IN limits the pending
        // intent to entries.
        GeoFenceLoader loader = new GeoFenceLoaderBuilder(app, new LocationLoaderFactoryImpl(masterLocator))
                .addGeoFence(new Circle(mars[0], mars[1], 100))
                .addGeoFence(new Circle(LAT, LON + 1, 0))
                .setGpsIntervalTime(1000)
                .setInterestPendingIntent(onEnter, GeoFenceLoaderBuilder.FENCE_EVENT_IN)
                .build();
        loader.registerListener(0, new Loader.OnLoadCompleteListener<Integer>() {
            @Override
            public void onLoadComplete(Loader<Integer> l, Integer status) {
                statuses.add(status);
            }
        });
        loader.startLoading();
        // Drains the start-up work on the main looper before the SDK thread's looper is drained.
        shadowOf(Looper.getMainLooper()).idle();
        // the location loader listens from the SDK's own thread
        shadowOf(FakeMainThread.getInstance().getLooper()).idle();

        // The first fix lies outside the fence and yields two statuses, first locate and then stay
        // out, so the wait target is 2.
        pushFix(LAT + 0.05, 2);
        // At the point itself the mars-converted fix is inside, which gives enter as the third
        // status.
        pushFix(LAT, 3);
        // The same point again gives stay in.
        pushFix(LAT, 4);
        // Moving back 5.5 km north gives leave as the fifth status.
        pushFix(LAT + 0.05, 5);
        loader.stopLoading();

        assertEquals(Arrays.asList(GeoFenceLoader.STATUS_FIRST_LOCATE, GeoFenceLoader.STATUS_STAY_OUT,
                GeoFenceLoader.STATUS_ENTER_FENCE, GeoFenceLoader.STATUS_STAY_IN,
                GeoFenceLoader.STATUS_LEAVE_FENCE), statuses);
        // Only the single entry fires the pending intent; stay in and leave do not.
        assertEquals(1, entered[0]);
    }
}
