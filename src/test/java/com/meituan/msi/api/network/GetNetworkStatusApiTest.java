/*
 * Calls getNetworkStatus and getNetworkType through a fresh ApiPortal per test and reads the data
 * object of each reply. The call helper sends JSON with a _mt sceneToken argument, idles the main
 * looper, fails the test on any failure reply and parses the success. setActiveNetwork replaces
 * the shadow ConnectivityManager's active NetworkInfo, where null means no network. One test makes
 * a real request through the network service before asking for status, so the RTT fields have a
 * sample. The other checks the type names reported for LTE and for no network.
 */
package com.meituan.msi.api.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.dianping.nvnetwork.NVDefaultNetworkService;
import com.dianping.nvnetwork.Request;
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
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * getNetworkStatus and getNetworkType called as a mini-program's JS calls them, after the app's MSI
 * start task: the connection and type follow the system's active network, and the RTTs and quality
 * come from the app's own requests through the network service.
 */
@RunWith(RobolectricTestRunner.class)
public class GetNetworkStatusApiTest {

    static {
        Backend.get();
    }

    private ApiPortal portal;

    @Before
    public void setUp() {
        StartDriver.confirmAgreement();
        // A new portal for each test, built after the agreement is confirmed.
        portal = new ApiPortal.Builder().build();
    }

    private JsonObject status() {
        return call("getNetworkStatus");
    }

    private JsonObject call(String name) {
        // Slot 0 holds a success reply and slot 1 a failure, so the two can be told apart.
        final String[] reply = new String[2];
        portal.invoke(new MsiEvent.MsiEventBuilder().setKey("{\"scope\":\"default\",\"name\":\"" + name + "\","
                + "\"callbackId\":\"1\",\"args\":{\"_mt\":{\"sceneToken\":\"msc-test\"}}}").build(), new ApiCallback<String>() {
            @Override
            public void onSuccess(String response) {
                reply[0] = response;
            }

            @Override
            public void onFail(String response) {
                reply[1] = response;
            }
        });
        ShadowLooper.idleMainLooper();
        // The failure text is the assertion message, so an unexpected failure shows what the API
        // returned.
        assertNull(reply[1], reply[1]);
        // Only the data object of the success reply is handed back.
        return new JsonParser().parse(reply[0]).getAsJsonObject().getAsJsonObject("data");
    }

    private void setActiveNetwork(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null makes the shadow report no active network, which both tests expect to see as type
        // none.
        Shadows.shadowOf(cm).setActiveNetworkInfo(info);
    }

    @Test
    public void typeFollowsTheActiveNetworkAndRttComesFromRequests() throws Exception {
        // A connected Wi-Fi network, which getNetworkStatus reports as networkType wifi.
        setActiveNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // One synchronous GET to the backend's base URL through the network service, so the status
        // call has request timings to report.
        new NVDefaultNetworkService.Builder(RuntimeEnvironment.getApplication()).build()
                .execSync(new Request.Builder().url(Backend.get().baseUrl()).method("GET").build());

        JsonObject wifi = status();
        assertTrue(wifi.get("isConnected").getAsBoolean());
        assertEquals("wifi", wifi.get("networkType").getAsString());
        assertFalse(wifi.get("isVPNConnected").getAsBoolean());
        // The RTTs only need to be non-negative; throughRTT must be at least httpRTT, and quality
        // must be positive.
        assertTrue(wifi.toString(), wifi.get("tcpRTT").getAsInt() >= 0);
        assertTrue(wifi.toString(), wifi.get("httpRTT").getAsInt() >= 0);
        assertTrue(wifi.toString(), wifi.get("throughRTT").getAsInt() >= wifi.get("httpRTT").getAsInt());
        assertTrue(wifi.toString(), wifi.get("networkQuality").getAsInt() > 0);

        // Clearing the active network turns the same call to isConnected false with type none.
        setActiveNetwork(null);
        JsonObject none = status();
        assertFalse(none.get("isConnected").getAsBoolean());
        assertEquals("none", none.get("networkType").getAsString());
    }

    @Test
    public void networkTypeNamesTheActiveNetwork() {
        setActiveNetwork(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals("4g", call("getNetworkType").get("networkType").getAsString());
        setActiveNetwork(null);
        assertEquals("none", call("getNetworkType").get("networkType").getAsString());
    }
}
