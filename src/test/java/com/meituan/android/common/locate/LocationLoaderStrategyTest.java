/*
 * Builds a master locator and a loader from the location loader factory, then drives GPS fixes
 * through Robolectric's shadow LocationManager with the main looper paused. One test checks that
 * the normal strategy delivers an untagged fix but not one tagged "offline_cache". The other
 * checks that the newest strategy's adopter rejects a LocationInfo made before the loader and
 * accepts one made after it. pushFix advances fake time before each fix so the strategy's
 * intervals can pass.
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
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.Loader;

import com.meituan.android.common.locate.loader.MtLocationLoader;
import com.meituan.android.common.locate.loader.strategy.Newest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * A loader made by the location factory keeps the fixes its load strategy adopts: the normal
 * strategy the app asks for drops offline fixes.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LocationLoaderStrategyTest {

    /**
     * Both are set in setUp, so each test starts with permission granted and GPS enabled.
     */
    private Application app;
    private LocationManager locationManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before any locator is built, so the GPS requests it makes are allowed.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Enables GPS in the shadow so that simulated fixes reach the registered listeners.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Advances the paused main looper 2 s and builds a GPS fix stamped with the current wall and
     * elapsed clocks. It tags the fix's extras with "from" when given one, simulates the fix and
     * then runs the callbacks that were queued.
     */
    private void pushFix(double lat, String from) {
        // two seconds apart, past the GPS interval the strategy sets
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(116.3975);
        // Both time stamps come from the fake clocks as they stand after the 2 s advance, so each
        // fix reads as fresh.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // A null from leaves the extras unset, which makes an ordinary GPS fix.
        if (from != null) {
            Bundle extras = new Bundle();
            extras.putString("from", from);
            fix.setExtras(extras);
        }
        shadowOf(locationManager).simulateLocation(fix);
        // Runs the callbacks posted by the simulated fix, so delivery happens before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void normalLoaderDropsOfflineFixes() {
        MasterLocator masterLocator = new MasterLocatorFactoryImpl().createMasterLocator(app, null, "key", 1);
        LocationLoaderFactory factory = new LocationLoaderFactoryImpl(masterLocator);
        Loader<MtLocation> loader = factory.createMtLocationLoader(app, LocationLoaderFactory.LoadStrategy.normal);
        final List<MtLocation> delivered = new ArrayList<>();
        // Every delivery is appended, so the asserts can count and inspect them.
        loader.registerListener(0, new Loader.OnLoadCompleteListener<MtLocation>() {
            @Override
            public void onLoadComplete(Loader<MtLocation> l, MtLocation data) {
                delivered.add(data);
            }
        });
        loader.startLoading();
        // Lets the loader's start-up work run before the first fix arrives.
        shadowOf(Looper.getMainLooper()).idle();

        pushFix(39.90, "offline_cache");
        // The fix tagged offline_cache reaches the loader but is not delivered.
        assertTrue(delivered.isEmpty());

        pushFix(39.91, null);
        // Only the untagged fix at 39.91 is delivered, as the single entry.
        assertEquals(1, delivered.size());
        assertEquals(39.91, delivered.get(0).getLatitude(), 1e-9);
        loader.stopLoading();
    }

    @Test
    public void newestStrategyOnlyTakesResultsGotAfterTheLoaderWasMade() {
        MasterLocator masterLocator = new MasterLocatorFactoryImpl().createMasterLocator(app, null, "key", 1);
        // Made one fake second before the loader is created. The idleFor calls on either side keep
        // this LocationInfo's time and the later one's apart from the loader's creation.
        LocationInfo before = new LocationInfo(new Location(LocationManager.GPS_PROVIDER));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MtLocationLoader loader = (MtLocationLoader) new LocationLoaderFactoryImpl(masterLocator)
                .createMtLocationLoader(app, LocationLoaderFactory.LoadStrategy.newest);
        // getAdopter exposes the strategy object the factory picked for the newest strategy.
        assertTrue(loader.getAdopter() instanceof Newest);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LocationInfo after = new LocationInfo(new Location(LocationManager.GPS_PROVIDER));

        // adopt's boolean result is boxed and compared, so the info made before the loader must be
        // refused.
        assertEquals(false, loader.getAdopter().adopt(before));
        assertEquals(true, loader.getAdopter().adopt(after));
    }
}
