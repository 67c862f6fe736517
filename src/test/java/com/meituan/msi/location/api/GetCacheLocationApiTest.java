/*
 * Sends getCacheLocationSync requests through ApiPortal.invoke as JSON strings, after the
 * LocationManager shadow has been given a GPS location at LAT/LON. setUp builds a new portal and
 * seeds that location before each test. call() sends one request, drains the main looper and
 * returns the success and failure replies side by side for the tests to parse. Permission is
 * granted per test, so each test picks the path it exercises.
 */
package com.meituan.msi.location.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msi.ApiPortal;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.MsiEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * getCacheLocationSync called as a mini-program's JS calls it, after the app's MSC and MSI start
 * tasks: the device's last known fix comes back in the asked datum; without location permission
 * there is no cached fix and the call fails with 10004.
 */
@RunWith(RobolectricTestRunner.class)
public class GetCacheLocationApiTest {

    static {
        // A static initializer runs once when the class loads, so Backend.get() has run before any
        // setUp builds a portal.
        Backend.get();
    }

    /**
     * The seeded coordinates. The wgs84 reply must match them to 1e-9. The gcj02 reply must stay
     * within 0.01 of them yet differ from LAT by more than 1e-4.
     */
    private static final double LAT = 39.9087;
    private static final double LON = 116.3975;

    private ApiPortal portal;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        StartDriver.confirmAgreement();
        portal = new ApiPortal.Builder().build();
        // The time is set from the current clock so the location carries a real timestamp rather
        // than zero; provider, latitude and longitude are what the wgs84 test reads back.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LON);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The provider is enabled and given the location through the shadow, but no permission is
        // granted here, so each test decides that itself.
        Shadows.shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Shadows.shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * Returns a two-slot array: index 0 holds the success reply and index 1 the failure reply, and
     * a slot stays null when its callback never ran. type is pasted into args without escaping, so
     * it must not contain a quote.
     */
    private String[] call(String type) {
        final String[] reply = new String[2];
        portal.invoke(new MsiEvent.MsiEventBuilder().setKey("{\"scope\":\"default\",\"name\":\"getCacheLocationSync\","
                + "\"callbackId\":\"1\",\"args\":{\"type\":\"" + type + "\",\"_mt\":{\"sceneToken\":\"msc-test\"}}}").build(),
                new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        reply[0] = response;
                    }

                    @Override
                    public void onFail(String response) {
                        reply[1] = response;
                    }
                });
        // The callbacks may be posted to the main looper, so it is drained before the replies are
        // read; the assert then fails the test if neither callback ran.
        ShadowLooper.idleMainLooper();
        assertTrue("no answer", reply[0] != null || reply[1] != null);
        return reply;
    }

    @Test
    public void lastKnownFixComesBackInTheAskedDatum() {
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        String[] wgs = call("wgs84");
        // assertNull takes the failure text as its message, so an unexpected failure prints what
        // the API answered.
        assertNull(wgs[1], wgs[1]);
        // Replies are JSON objects with the location fields nested under data.
        JsonObject data = new JsonParser().parse(wgs[0]).getAsJsonObject().getAsJsonObject("data");
        assertEquals(LAT, data.get("latitude").getAsDouble(), 1e-9);
        assertEquals(LON, data.get("longitude").getAsDouble(), 1e-9);
        assertEquals(LocationManager.GPS_PROVIDER, data.get("provider").getAsString());

        String[] gcj = call("gcj02");
        JsonObject mars = new JsonParser().parse(gcj[0]).getAsJsonObject().getAsJsonObject("data");
        // Together these two asserts bound the gcj02 shift. The latitude must be more than 1e-4
        // from LAT and no more than 0.01 from it.
        assertNotEquals(LAT, mars.get("latitude").getAsDouble(), 1e-4);
        assertEquals(LAT, mars.get("latitude").getAsDouble(), 0.01);
        assertEquals(LON, mars.get("longitude").getAsDouble(), 0.01);
    }

    @Test
    public void withoutPermissionThereIsNoCachedFix() {
        // No grant is made in this test, and Robolectric gives each test a fresh application, so
        // the grant from the other test does not carry over.
        String[] reply = call("wgs84");
        assertNull(reply[0]);
        assertTrue(reply[1], reply[1].contains("10004"));
    }
}
