/*
 * Builds an instant Location loader from the factory and checks its deliveries by draining both
 * the SDK's FakeMainThread looper and the main looper. With permission, a GPS fix is delivered
 * with no "from" extra. After 30 s of fake time with no new fix, the same position comes again
 * with from set to "cache". Without permission the loader delivers a single null. The listener
 * list is shared by the helpers and both tests.
 */
package com.meituan.android.common.locate.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.Loader;

import com.meituan.android.common.locate.LocationLoaderFactory;
import com.meituan.android.common.locate.LocationLoaderFactoryImpl;
import com.meituan.android.common.locate.MasterLocator;
import com.meituan.android.common.locate.MasterLocatorFactoryImpl;
import com.meituan.android.common.locate.util.FakeMainThread;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The factory's Location loader: an instant loader delivers each GPS fix, and when no new fix
 * comes within the strategy's timeout it sends the cached one again, marked as from the cache.
 * Without location permission it delivers null at once.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LocationLoaderTest {

    /**
     * An instance field, so JUnit's fresh instance per test gives each test an empty list.
     */
    private final List<Location> delivered = new ArrayList<>();

    /**
     * Creates a master locator and drains the main looper, then builds the instant loader,
     * registers the collecting listener and starts it. settle(0) runs the pending start work
     * without waiting for any delivery.
     */
    private Loader<Location> startInstantLoader(Application app) {
        MasterLocator masterLocator = new MasterLocatorFactoryImpl().createMasterLocator(app, null, "key", 1);
        shadowOf(Looper.getMainLooper()).idle();
        Loader<Location> loader = new LocationLoaderFactoryImpl(masterLocator)
                .createLocationLoader(app, LocationLoaderFactory.LoadStrategy.instant);
        loader.registerListener(0, new Loader.OnLoadCompleteListener<Location>() {
            @Override
            public void onLoadComplete(Loader<Location> l, Location data) {
                delivered.add(data);
            }
        });
        loader.startLoading();
        settle(0);
        return loader;
    }

    /**
     * While fewer than expected deliveries exist, drains the FakeMainThread looper and then the
     * main looper, up to 300 rounds, and always once more at the end. With expected 0 the loop is
     * skipped, leaving one pass of each.
     */
    private void settle(int expected) {
        for (int i = 0; i < 300 && delivered.size() < expected; i++) {
            shadowOf(FakeMainThread.getInstance().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(FakeMainThread.getInstance().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void instantLoaderDeliversFixAndResendsItFromCacheAfterTimeout() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Loader<Location> loader = startInstantLoader(app);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        // An accuracy of 8 m, so the fix carries an accuracy value.
        fix.setAccuracy(8);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(fix);
        settle(1);
        assertEquals(1, delivered.size());
        assertEquals(39.9087, delivered.get(0).getLatitude(), 1e-9);
        // The delivered fix has an extras bundle, since the call would throw on a null one, but no
        // from key, which marks it as live.
        assertNull(delivered.get(0).getExtras().getString("from"));

        // 30 s of fake time passes with no new fix, so the strategy's timeout runs out and the
        // loader resends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        settle(2);
        assertEquals(2, delivered.size());
        assertEquals(39.9087, delivered.get(1).getLatitude(), 1e-9);
        // The resent fix has the same latitude as the live one and is tagged as coming from the
        // cache.
        assertEquals("cache", delivered.get(1).getExtras().getString("from"));
        loader.stopLoading();
        // Drains whatever stopLoading posted, so nothing is left pending.
        settle(0);
    }

    @Test
    public void loaderWithoutPermissionDeliversNull() {
        // No permission is granted here, so the loader's permission check fails.
        Application app = RuntimeEnvironment.getApplication();
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        startInstantLoader(app);
        // Settles with 10 ms real sleeps between rounds, for up to about 3 s, until the null
        // arrives.
        for (int i = 0; i < 300 && delivered.isEmpty(); i++) {
            settle(1);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Restores the interrupt flag instead of dropping it.
                Thread.currentThread().interrupt();
            }
        }
        assertEquals(1, delivered.size());
        assertNull(delivered.get(0));
    }
}
