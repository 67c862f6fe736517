package com.meituan.banma.starfire.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.meituan.banma.starfire.jsbridge.JsBridge;
import com.meituan.banma.starfire.jshandler.h5.GetCurrentLocationHandler;
import com.sankuai.meituan.location.collector.CollectorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.lang.reflect.Field;

/**
 * The location collector starts with the app's locator and records the GPS fixes it hands out.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class LocationCollectorTest {

    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    @Test
    public void gpsFixOfTheH5RequestIsRecordedByTheCollector() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        final StringBuilder answer = new StringBuilder();
        GetCurrentLocationHandler handler = new GetCurrentLocationHandler(app);
        handler.handle("{}", new JsBridge.ResponseCallback() {
            @Override
            public String getCallbackId() {
                return "1";
            }

            @Override
            public void respond(String responseData) {
                answer.append(responseData);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(CollectorManager.getContext());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5728);
        fix.setLongitude(104.0668);
        fix.setAccuracy(8f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answer.toString(), answer.toString().contains("30.5728"));

        Object service = field(null, CollectorManager.class, "collector");
        Object cache = field(service, service.getClass(), "gpsCache");
        Object info = field(cache, cache.getClass(), "gpsInfo");
        assertEquals(30.5728, (double) field(info, info.getClass(), "latitude"), 1e-9);
        assertEquals(104.0668, (double) field(info, info.getClass(), "longitude"), 1e-9);
        assertEquals(8f, (float) field(info, info.getClass(), "accuracy"), 0f);
        assertTrue((boolean) field(info, info.getClass(), "valid"));
        assertTrue((long) field(info, info.getClass(), "gpsGotTime") > 0);
        handler.onDestroy();
    }
}
