package com.meituan.banma.starfire.knb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.meituan.banma.starfire.AppInfo2;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import host.backend.StarfireBackend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * A page in the app's KNB activity after the start has run KnbTask: the KNB base handler and the
 * app's own handler answer the page's bridge calls.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class KnbPageCallsTest {

    static {
        Backend.get();
    }

    private KnbPage page;

    @Before
    public void openPage() {
        StartDriver.confirmAgreement();
        page = KnbPage.open(RuntimeEnvironment.getApplication());
    }

    @Test
    public void deviceInfoLeavesOutDeviceIdsWhereTheSystemRestrictsThem() throws Exception {
        JSONObject answer = page.call("getDeviceInfo", "d1", "{}");

        assertEquals("success", answer.getString("status"));
        assertEquals("Android", answer.getString("os"));
        assertEquals(Build.MODEL, answer.getString("model"));
        assertTrue(Build.VERSION.SDK_INT >= 29);
        assertEquals("", answer.getString("mac"));
        assertFalse(answer.has("imei"));
    }

    @Test
    public void checkUpdateFindsTheNewerReleaseAndOffersTheUpgrade() throws Exception {
        StarfireBackend.Release release = new StarfireBackend.Release();
        release.appVersion = "4.8.0";
        release.code = AppInfo2.appVersionCode + 20;
        release.downloadUrl = Backend.get().baseUrl() + "/files/starfire-4.8.0.apk";
        release.description = "新版本";
        Backend.get().publishRelease(release);

        JSONObject answer = page.call("starfire.checkUpdate", "u1", "{\"type\":\"app\"}");

        assertEquals("success", answer.getString("status"));
        assertTrue(answer.getBoolean("hasUpdate"));
        assertNotNull("the upgrade dialog was not shown", ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
