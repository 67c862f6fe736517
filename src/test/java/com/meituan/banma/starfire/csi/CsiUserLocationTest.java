/*
 * Drives the app's CSI requests and events end to end under Robolectric with a paused main looper,
 * so nothing posted to the main thread runs until a test idles it. Each test confirms the
 * agreement in setUp, then sends requests through Csi.sendRequest or the shared call helper. It
 * checks three things: the replies, the MSI events gathered in the events list, and the stores the
 * services write to (the city cache, the SSO session, the monitor's report store). Location tests
 * feed fixes through the shadow LocationManager and idle the looper so listener callbacks run
 * before the assertions.
 */
package com.meituan.banma.starfire.csi;

import static com.meituan.banma.starfire.csi.CsiBasicServicesTest.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.google.gson.JsonObject;
import com.meituan.banma.base.net.BanmaNetManager;
import com.meituan.banma.base.net.time.TimeSyncManager;
import com.meituan.banma.csi.Csi;
import com.meituan.banma.csi.base.CsiRequest;
import com.meituan.banma.monitor.bean.DaBaiBean;
import com.meituan.banma.monitor.report.channel.dao.DaBaiDao;
import com.meituan.banma.starfire.location.CityCache;
import com.meituan.banma.starfire.sso.SsoSessionManager;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msi.MsiEvents;
import com.meituan.msi.event.EventCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The rider's CSI services after the app's start: location (ILbs over the app's location
 * provider, its updates reaching pages as CSI events), the user and city (IUser), and the CSI
 * facade's events and reports (IContainer, IMutualCommon).
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class CsiUserLocationTest {

    static {
        // Runs once when the class loads, before any setUp or test, so the backend it returns
        // exists for every test in the class.
        Backend.get();
    }

    private Application app;
    /**
     * Holds each received MSI event as "name data" in arrival order; tests compare its size or its
     * last element.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs before each test, so every request below is made after the agreement is confirmed.
        StartDriver.confirmAgreement();
    }

    private void listen(String event) {
        // Subscribes under the "banma" scope and records name and data by string concatenation, so
        // an event with null data is stored as "name null".
        MsiEvents.subscribe(event, "banma", new EventCallback() {
            @Override
            public void onEvent(String eventName, String scope, JsonObject data, String source) {
                events.add(eventName + " " + data);
            }
        });
    }

    /**
     * Builds a GPS fix stamped with the current wall-clock and elapsed-realtime times and hands it
     * to the shadow LocationManager. It then idles the main looper so listeners registered there
     * receive it before the caller asserts.
     */
    private void pushFix(LocationManager manager, double lat, double lng) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void getLocationAnswersTheNextFixAndUpdatesReachPagesAsEvents() throws Exception {
        // Grants both location permissions and enables the GPS provider before the first location
        // request is sent.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        listen("onLocationChange");

        CsiBasicServicesTest.Answer answer = new CsiBasicServicesTest.Answer();
        Csi.sendRequest(new CsiRequest("ILbs.getLocation", "{\"forceRequest\":true}"), answer);
        shadowOf(Looper.getMainLooper()).idle();
        // A count of 1 means the answer has not arrived: with forceRequest and no fix pushed yet,
        // the request is still pending after the looper runs.
        assertEquals(1, answer.done.getCount());
        pushFix(manager, 39.9087, 116.3975);
        // The pending request is answered with the fix pushed just before, so its coordinates come
        // back.
        JsonObject location = answer.json();
        assertEquals(39.9087, location.get("latitude").getAsDouble(), 1e-9);
        assertEquals(116.3975, location.get("longitude").getAsDouble(), 1e-9);
        // A one-shot getLocation alone publishes no onLocationChange event.
        assertTrue(events.isEmpty());
        // a fresh enough fix is answered from the cache
        assertEquals(39.9087, call("ILbs.getLocation", "{\"highAccuracyExpireTime\":60000}").json().get("latitude").getAsDouble(), 1e-9);

        // From here on, each fix is expected to reach subscribers as an onLocationChange event.
        call("ILbs.startLocationUpdate", "{}");
        pushFix(manager, 31.2304, 121.4737);
        // Idles five seconds of looper time so any delayed delivery of the update runs before the
        // check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(events.isEmpty());
        // Checks only the newest event; its data starts with the pushed latitude and then
        // longitude.
        assertTrue(events.toString(), events.get(events.size() - 1).startsWith("onLocationChange {\"latitude\":31.2304,\"longitude\":121.4737"));
        call("ILbs.stopLocationUpdate", "{}");
        // Baseline taken after stopLocationUpdate: a further fix plus ten idle seconds must add no
        // event.
        int seen = events.size();
        pushFix(manager, 30.0, 120.0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(seen, events.size());
    }

    @Test
    public void userAnswersTheSignInAndTheCityItKeeps() throws Exception {
        // The city id is kept in CityCache as the string "110100" but IUser.getCityId answers the
        // number 110100.
        call("IUser.setCityId", "{\"cityId\":110100}");
        call("IUser.setCityName", "{\"cityName\":\"北京\"}");
        assertEquals("110100", CityCache.getCityId());
        assertEquals(110100, call("IUser.getCityId", "{}").data);
        assertEquals("北京", call("IUser.getCityName", "{}").data);

        // isLogin follows the cached SSO id: true once one is cached, false after it is cleared.
        SsoSessionManager.instance.cacheSsoId("ssoid-1");
        assertEquals(true, call("IUser.isLogin", "{}").data);
        SsoSessionManager.instance.clearCachedSsoId();
        assertEquals(false, call("IUser.isLogin", "{}").data);
    }

    @Test
    public void residentPlaceAndRadiusAreKeptForThePages() throws Exception {
        // Before any set call, the resident data answers an empty place name and a radius of 0.
        JsonObject unset = call("IUser.getResidentData", "{}").json();
        assertEquals("", unset.get("residentPlaceName").getAsString());
        assertEquals(0, unset.get("residentRadius").getAsInt());

        // Place and radius are set by separate calls but come back together in one getResidentData
        // answer.
        call("IUser.setResidentData", "{\"residentPlaceName\":\"望京站\",\"residentPlaceLat\":39.998,\"residentPlaceLng\":116.469}");
        call("IUser.setResidentRadius", "{\"residentRadius\":500}");
        JsonObject resident = call("IUser.getResidentData", "{}").json();
        assertEquals("望京站", resident.get("residentPlaceName").getAsString());
        assertEquals(39.998, resident.get("residentPlaceLat").getAsDouble(), 1e-9);
        assertEquals(116.469, resident.get("residentPlaceLng").getAsDouble(), 1e-9);
        assertEquals(500, resident.get("residentRadius").getAsInt());
    }

    @Test
    public void syncTimeIsTheAppsSynchronizedClock() throws Exception {
        // Two hours in milliseconds: 2 × 3,600,000 = 7,200,000, used as the backend's clock
        // offset.
        long ahead = 2 * 3600_000L;
        Backend.get().setClockOffset(ahead);
        try {
            TimeSyncManager.createSyncer(BanmaNetManager.getConfig().getTimeSyncType());
            // Settles the app up to 60 times until TimeSyncManager's time leads the device clock
            // by at least half the offset, 3,600,000 ms, showing the sync has taken effect.
            for (int i = 0; i < 60 && TimeSyncManager.currentTime() - System.currentTimeMillis() < ahead / 2; i++) {
                StartDriver.settle();
            }
            long offset = (long) call("IMutualCommon.getSyncOffsetMillis", "{}").data;
            // Both the offset and the synced time must lie within 60,000 ms of two hours ahead.
            assertTrue(String.valueOf(offset), Math.abs(offset - ahead) < 60_000);
            long time = (long) call("IMutualCommon.getSyncTimeMillis", "{}").data;
            assertTrue(String.valueOf(time), Math.abs(time - System.currentTimeMillis() - ahead) < 60_000);
        } finally {
            // Reset in finally so a failed assertion does not leave the backend's clock ahead for
            // later tests.
            Backend.get().setClockOffset(0);
        }
    }

    @Test
    public void csiEventsReachPagesAndReportsReachTheMonitorStore() throws Exception {
        listen("onAppShow");
        listen("onWaybillChange");
        // One event is posted natively with empty data, the other by a page through
        // IContainer.postEvent. The page's data is a JSON string and reaches subscribers as the
        // object {"id":7}.
        Csi.postEvent("onAppShow", "");
        call("IContainer.postEvent", "{\"action\":\"onWaybillChange\",\"data\":\"{\\\"id\\\":7}\"}");
        // Nothing is delivered until the paused main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, events.size());
        // Empty data from Csi.postEvent reaches the callback as null.
        assertEquals("onAppShow null", events.get(0));
        assertEquals("onWaybillChange {\"id\":7}", events.get(1));

        Map<String, Object> tags = new HashMap<>();
        tags.put("page", "list");
        Csi.report("csi_test_event", tags);
        // A null error means report2DaBai accepted the report.
        assertNull(call("IMutualCommon.report2DaBai", "{\"key\":\"csi_page_event\",\"tags\":{\"n\":3}}").error);
        List<String> reported = new ArrayList<>();
        // Reads up to 100 stored beans from the monitor store and formats each as its key and
        // tags.
        for (DaBaiBean bean : DaBaiDao.getInstance().queryBeans(100)) {
            reported.add(bean.key + " " + bean.tags);
        }
        assertTrue(reported.toString(), reported.contains("csi_test_event {page=list}"));
        // The page's tag 3 comes back as 3.0, because a JSON number parsed into an untyped map
        // becomes a Double.
        assertTrue(reported.toString(), reported.contains("csi_page_event {n=3.0}"));
    }
}
