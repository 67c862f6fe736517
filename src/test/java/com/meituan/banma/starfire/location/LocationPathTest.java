/*
 * Drives GPS fixes through Robolectric's shadow LocationManager in paused looper mode and checks
 * what each consumer receives. The consumers are the H5 handler's JSON answer together with the
 * location collector's cached GPS info, the MRN map location source's listener, and the
 * mini-program loader's callback across a stop and restart. A further test checks the handler's
 * error answer and dialog when GPS is off. setUp clears the cached location factory by reflection,
 * grants both location permissions and enables the GPS provider before any test builds a locator.
 * Every fix goes through pushFix, which idles the main looper so callbacks posted there run before
 * the assertions.
 */
package com.meituan.banma.starfire.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.banma.base.common.ui.PageTrail;
import com.meituan.banma.starfire.jsbridge.JsBridge;
import com.meituan.banma.starfire.jshandler.h5.GetCurrentLocationHandler;
import com.meituan.banma.starfire.msc.base.MscLocationLoader;
import com.meituan.banma.starfire.mrn.map.MapComponentProvider;
import com.meituan.msc.modules.api.location.LocationCallback;
import com.meituan.msi.api.location.MsiLocation;
import com.sankuai.meituan.location.collector.CollectorManager;
import com.sankuai.meituan.mapsdk.maps.interfaces.MapLocationSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A GPS fix pushed through the shadow LocationManager, as the H5 getCurrentLocation handler and
 * the MRN map's LocationUpdater receive it through LocationModel / MtLocationProvider, and as the
 * location collector records it.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LocationPathTest {

    private Application app;
    private LocationManager locationManager;
    /**
     * Raw JSON strings passed to respond, in arrival order; tests check how many arrived, then
     * parse the first.
     */
    private final List<String> answers = new ArrayList<>();

    private final JsBridge.ResponseCallback callback = new JsBridge.ResponseCallback() {
        @Override
        public String getCallbackId() {
            // A fixed callback id; the tests only read the response data.
            return "1";
        }

        @Override
        public void respond(String responseData) {
            answers.add(responseData);
        }
    };

    @Before
    public void setUp() throws Exception {
        // The factory (and the locator on the application's LocationManager) is cached for the
        // process; each test has a new application.
        Field factory = MtLocationFactory.class.getDeclaredField("factory");
        factory.setAccessible(true);
        // set with the singleton as owner works whether the field is static or an instance field.
        factory.set(MtLocationFactory.getInstance(), null);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // GPS is enabled by default; the GPS-off test turns it off again after setUp.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    }

    /**
     * Bearing is fixed at 90 so the map test can check that it survives, and both wall-clock and
     * elapsed-realtime stamps are filled. Under PAUSED looper mode, callbacks posted to the main
     * thread run only when the looper is idled, which is why pushFix idles it after simulating the
     * fix.
     */
    private void pushFix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setBearing(90f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void h5GetCurrentLocationAnswersWithTheGpsFixWhichTheCollectorRecords() throws Exception {
        GetCurrentLocationHandler handler = new GetCurrentLocationHandler(app);
        handler.handle("{}", callback);
        // Idling before any fix shows that the handler waits for a location instead of answering
        // at once.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answers.isEmpty());

        pushFix(39.9087, 116.3975);

        assertEquals(1, answers.size());
        JsonObject answer = new JsonParser().parse(answers.get(0)).getAsJsonObject();
        // Code 0 marks success; coordinates are compared to 1e-9, so the fix must arrive
        // unrounded.
        assertEquals(0, answer.get("code").getAsInt());
        JsonObject data = answer.getAsJsonObject("data");
        assertEquals(39.9087, data.get("latitude").getAsDouble(), 1e-9);
        assertEquals(116.3975, data.get("longitude").getAsDouble(), 1e-9);
        // the location collector, started with the app's locator, recorded the fix
        Object service = field(null, CollectorManager.class, "collector");
        Object cache = field(service, service.getClass(), "gpsCache");
        Object info = field(cache, cache.getClass(), "gpsInfo");
        assertEquals(39.9087, (double) field(info, info.getClass(), "latitude"), 1e-9);
        assertEquals(116.3975, (double) field(info, info.getClass(), "longitude"), 1e-9);
        assertTrue((boolean) field(info, info.getClass(), "valid"));
        assertTrue((long) field(info, info.getClass(), "gpsGotTime") > 0);
        handler.onDestroy();
    }

    /**
     * getDeclaredField finds only fields declared on the given class, not inherited ones, which is
     * why callers pass the exact runtime class; a null owner reads a static field.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void mrnMapUpdaterGetsAFixFromLocationModel() throws Exception {
        final List<Location> fixes = new ArrayList<>();
        // Location source for the map type named "mtmap"; activate registers the listener that
        // records each fix.
        MapLocationSource updater = new MapComponentProvider().getLocationSource("mtmap");
        updater.activate(new MapLocationSource.OnLocationChangedListener() {
            @Override
            public void onLocationChanged(Location location) {
                fixes.add(location);
            }
        });
        // The first tick comes after 1 s on the computation scheduler and is handed to the main
        // thread.
        long end = System.currentTimeMillis() + 5000;
        // Polls for up to 5 s in 100 ms real sleeps, idling the main looper each time, until a GPS
        // listener is registered. If none appears, the loop simply ends and pushFix reaches no
        // one, so the size assertion fails.
        while (System.currentTimeMillis() < end) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            if (!shadowOf(locationManager).getLocationUpdateListeners(LocationManager.GPS_PROVIDER).isEmpty()) {
                break;
            }
        }
        pushFix(31.2304, 121.4737);
        // Deactivating right after the single push means exactly one fix should reach the
        // listener.
        updater.deactivate();

        assertEquals(1, fixes.size());
        assertEquals(31.2304, fixes.get(0).getLatitude(), 1e-9);
        assertEquals(121.4737, fixes.get(0).getLongitude(), 1e-9);
        assertEquals(90f, fixes.get(0).getBearing(), 0f);
    }

    @Test
    public void miniProgramLocateStoppedAfterAskingTwiceNoLongerAnswers() {
        // LocationModel is one per process: no locate is in progress when this test starts.
        LocationModel.getInstance().setLocating(false);
        final List<Integer> results = new ArrayList<>();
        LocationCallback callback = new LocationCallback() {
            @Override
            public void onLocationResult(int code, MsiLocation location, String msg) {
                results.add(code);
            }
        };
        MscLocationLoader loader = new MscLocationLoader();
        // The same callback is used for all three starts, so a single result after the fix shows
        // that neither of the first two starts still answers once stopLocation has run.
        loader.startLocation(callback, "wgs84");
        loader.startLocation(callback, "wgs84");
        loader.stopLocation();
        loader.startLocation(callback, "wgs84");

        pushFix(39.9087, 116.3975);

        // only the locate started after the stop answers
        assertEquals(1, results.size());
        // Stops the last locate so the shared LocationModel is not left locating for later tests.
        loader.stopLocation();
    }

    @Test
    public void gpsOffShowsTheDialogAndAnswersMinusOne() {
        // Overrides the enabled GPS provider set in setUp.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The test registers the activity with PageTrail before the handler runs and clears it at
        // the end, so no later test sees this activity as current.
        PageTrail.setCurrentActivity(activity);

        GetCurrentLocationHandler handler = new GetCurrentLocationHandler(app);
        handler.handle("{}", callback);
        shadowOf(Looper.getMainLooper()).idle();

        // Without any fix, one answer is expected straight away: code -1 with the shown message,
        // while the latest shadow dialog is showing.
        assertEquals(1, answers.size());
        JsonObject answer = new JsonParser().parse(answers.get(0)).getAsJsonObject();
        assertEquals(-1, answer.get("code").getAsInt());
        assertEquals("GPS服务未开启", answer.get("msg").getAsString());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        PageTrail.setCurrentActivity(null);
    }
}
