/*
 * Runs location calls through a real MSCActivity's engine in paused looper mode, where main-thread
 * work runs only when the test idles the looper. setUp resets the cached locate factory, grants
 * location permissions, enables the shadow GPS provider, confirms and settles the start, and opens
 * a mini-program page. send posts an MSI call through js and idles, pushFix injects a GPS fix and
 * idles, and answer parses the reply stored for a returned id. tearDown releases the engines each
 * test leaves behind.
 */
package com.meituan.msi.api.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.banma.starfire.location.MtLocationFactory;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msc.jse.standin.JsEngineStandIn;
import com.meituan.msc.modules.container.MSCActivity;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msi.bean.BroadcastEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;
import java.util.List;

/**
 * A mini-program's location calls after the app's start: they reach the app's MscLocationLoader
 * (MSCEnvHelper's provider, through the msc location loader creator of the registry), which
 * takes the GPS fix of the shadow LocationManager.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LocationApiTest {

    static {
        // Calls Backend.get() once when the class loads, ahead of any setUp.
        Backend.get();
    }

    private LocationManager locationManager;
    private JsEngineStandIn js;

    @Before
    public void setUp() throws Exception {
        // The locate factory (on the application's LocationManager) is cached for the process.
        Field factory = MtLocationFactory.class.getDeclaredField("factory");
        factory.setAccessible(true);
        // With the cached factory set to null, the next locate builds one on this test's
        // LocationManager, whose permissions and GPS provider are set just below.
        factory.set(MtLocationFactory.getInstance(), null);
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted before the page starts and any location call is
        // made.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        StartDriver.confirmAgreement();
        // settle follows confirmAgreement, and both run before the activity is built.
        StartDriver.settle();
        Intent intent = new Intent().setPackage(app.getPackageName())
                .setData(Uri.parse("starfire://banma.meituan.com/msc?appId=cddf0bca179b4e8f&targetPath=%2Fpages%2Findex%2Findex"));
        MSCActivity activity = Robolectric.buildActivity(MSCActivity.class, intent).setup().get();
        // js wraps the page's engine: calls go in through invokeMsi, and answers and events come
        // back through getAnswer and getEvents.
        js = JsEngineStandIn.of(activity.getContainer().getEngine());
    }

    @After
    public void tearDown() {
        // Releases every engine EngineHelper still holds once each test ends.
        for (MSCEngine engine : EngineHelper.getAllEngines().values()) {
            EngineHelper.releaseEngine(engine);
        }
    }

    private int send(String name) {
        // Every call uses callbackId 1 and args type wgs84; getAnswer is keyed by the id invokeMsi
        // returns, not by that string.
        int id = js.invokeMsi("{\"scope\":\"default\",\"name\":\"" + name + "\",\"callbackId\":\"1\",\"args\":{\"type\":\"wgs84\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    private void pushFix(double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        // Wall time and elapsed-realtime nanos both come from the current clocks, giving the fix a
        // current timestamp on each.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // The fix goes to the listeners registered on the shadow manager; the idle that follows
        // runs the main-thread work that answers or sends events.
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JsonObject answer(int id) {
        return new JsonParser().parse((String) js.getAnswer(id)).getAsJsonObject();
    }

    @Test
    public void getLocationAnswersWithTheAppsFix() {
        int id = send("getLocation");
        // No fix has arrived, so getLocation has not answered.
        assertNull(js.getAnswer(id));

        // Example: the fix 39.9087, 116.3975 comes back in data within 1e-9, with provider gps.
        pushFix(39.9087, 116.3975);

        JsonObject reply = answer(id);
        assertEquals(200, reply.get("code").getAsInt());
        JsonObject data = reply.getAsJsonObject("data");
        assertEquals(39.9087, data.get("latitude").getAsDouble(), 1e-9);
        assertEquals(116.3975, data.get("longitude").getAsDouble(), 1e-9);
        assertEquals(LocationManager.GPS_PROVIDER, data.get("provider").getAsString());
    }

    @Test
    public void locationUpdateSendsTheFixAsAnEvent() {
        // startLocationUpdate answers 200 at once; after that, fixes arrive as events rather than
        // answers.
        assertEquals(200, answer(send("startLocationUpdate")).get("code").getAsInt());

        pushFix(31.2304, 121.4737);

        // One pushed fix gives exactly one onLocationChange event, whose data is a
        // LocationChangeEvent.
        List<BroadcastEvent> events = js.getEvents("onLocationChange");
        assertEquals(1, events.size());
        LocationChangeEvent change = (LocationChangeEvent) events.get(0).getData();
        assertEquals(31.2304, change.latitude, 1e-9);
        assertEquals(121.4737, change.longitude, 1e-9);
        // stopLocationUpdate also answers 200.
        assertEquals(200, answer(send("stopLocationUpdate")).get("code").getAsInt());
    }
}
