/*
 * Sets the auto-locate interval to 2 minutes in the locate_config preferences, registers a
 * listener on the master locator and feeds it one GPS fix. It then advances the paused main looper
 * to show that the next delivery comes exactly at 120 s and more come within the following two
 * minutes. After the listener is removed, ten more minutes bring nothing.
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The master locator's auto-locate trigger asks the GPS again every configured interval (in
 * minutes) while someone listens, and stops with the last listener.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MasterLocatorTriggerTest {

    @Test
    public void autoLocTriggerRequestsAgainEveryConfiguredInterval() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // the cell trigger registers on a pool thread and Robolectric reports the cell at once, at
        // whatever fake time that thread runs: held back here, only the timer asks for fixes
        app.getSharedPreferences("locate_config", Context.MODE_PRIVATE).edit()
                .putInt("auto_loc_interval", 2).putLong("cell_location_threshold", Long.MAX_VALUE).commit();

        // Created after the preferences are committed, so it starts with the 2-minute interval and
        // the raised cell threshold.
        MasterLocator masterLocator = new MasterLocatorFactoryImpl().createMasterLocator(app, null, "key", 1);
        shadowOf(Looper.getMainLooper()).idle();
        final List<LocationInfo> got = new ArrayList<>();
        LocationInfo.LocationInfoListener listener = new LocationInfo.LocationInfoListener() {
            @Override
            public boolean onLocationGot(LocationInfo info) {
                // Returns add's result, which is always true for an ArrayList.
                return got.add(info);
            }
        };
        // The listener starts the trigger's timer; the fix below provides the first delivery at
        // fake time 0.
        masterLocator.addListener(listener, false, true);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        // The simulated fix makes exactly one delivery before any timer tick.
        assertEquals(1, got.size());

        // 119 s is one second short of the 2-minute interval, so no tick has come yet. The next
        // second reaches 120 s and brings the second delivery.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        assertEquals(1, got.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, got.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        // Only at least one more delivery is required over the next two minutes, not an exact
        // count.
        assertTrue(got.size() >= 3);

        masterLocator.removeListener(listener);
        // Runs any work the removal posted before the count is taken.
        shadowOf(Looper.getMainLooper()).idle();
        int stopped = got.size();
        // Ten minutes would span five 2-minute ticks, so an unchanged count shows the trigger
        // stopped with its last listener.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertEquals(stopped, got.size());
    }
}
