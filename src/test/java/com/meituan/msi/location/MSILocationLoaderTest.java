/*
 * Runs getLocation through an ApiPortal whose ActivityProvider returns a KNBWebViewActivity and
 * whose ContainerInfo names a knb container. The looper is paused, so main-thread work runs only
 * when the test idles it. The test resets the cached locate factory, grants location permissions,
 * enables the shadow GPS provider, and confirms and settles the start before building the page and
 * the portal. It then checks that no reply comes before a fix, pushes one GPS fix and checks that
 * the reply carries its coordinates.
 */
package com.meituan.msi.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.meituan.banma.starfire.location.MtLocationFactory;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.banma.starfire.ui.activity.KNBWebViewActivity;
import com.meituan.msi.ApiPortal;
import com.meituan.msi.api.ApiCallback;
import com.meituan.msi.bean.ContainerInfo;
import com.meituan.msi.bean.MsiEvent;
import com.meituan.msi.provider.ActivityProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;

/**
 * getLocation through MSI from a page that is not a mini-program (a KNB page's portal): the
 * registry's MSI location loader creator runs the app's locate, which takes the GPS fix of the
 * shadow LocationManager.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MSILocationLoaderTest {

    static {
        // Calls Backend.get() once when the class loads, before the test runs.
        Backend.get();
    }

    /**
     * Written by either callback; stays null until the location call answers.
     */
    private String reply;

    @Test
    public void aKnbPageGetsTheAppsFixThroughMsi() throws Exception {
        // The locate factory (on the application's LocationManager) is cached for the process.
        Field factory = MtLocationFactory.class.getDeclaredField("factory");
        factory.setAccessible(true);
        // With the cached factory set to null, the next locate builds one on this test's
        // LocationManager, set up just below.
        factory.set(MtLocationFactory.getInstance(), null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is enabled so the simulated GPS fix below reaches the locate.
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        StartDriver.confirmAgreement();
        // settle follows confirmAgreement, and both run before the page is built.
        StartDriver.settle();
        final Activity page = Robolectric.buildActivity(KNBWebViewActivity.class,
                new Intent(app, KNBWebViewActivity.class).putExtra("url", "https://page.example/rider.html")).setup().get();
        ApiPortal portal = new ApiPortal.Builder().activityProvider(new ActivityProvider() {
            @Override
            public Activity getActivity() {
                return page;
            }

            @Override
            public Context getContext() {
                return page;
            }
        }).containerInfo(new ContainerInfo("rider-h5", "knb")).build();

        portal.invoke(new MsiEvent.MsiEventBuilder().setKey("{\"scope\":\"default\",\"name\":\"getLocation\","
                + "\"callbackId\":\"1\",\"args\":{\"type\":\"wgs84\"}}").build(), new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                reply = response;
            }

            @Override
            public void onFail(String response) {
                reply = response;
            }
        });
        // Runs the posted work; with no fix yet, the call stays unanswered.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(reply);

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        // Wall time and elapsed-realtime nanos come from the current clocks, giving the fix a
        // current timestamp.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(fix);
        // Idling after the fix runs the callbacks that deliver the reply.
        shadowOf(Looper.getMainLooper()).idle();

        JsonObject answer = new JsonParser().parse(reply).getAsJsonObject();
        // The raw reply is the assertion message; 39.9087 and 116.3975 must come back within 1e-9.
        assertEquals(reply, 200, answer.get("code").getAsInt());
        assertEquals(39.9087, answer.getAsJsonObject("data").get("latitude").getAsDouble(), 1e-9);
        assertEquals(116.3975, answer.getAsJsonObject("data").get("longitude").getAsDouble(), 1e-9);
    }
}
