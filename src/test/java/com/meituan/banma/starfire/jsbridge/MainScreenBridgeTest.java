package com.meituan.banma.starfire.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.banma.starfire.ui.activity.MainActivity;
import com.meituan.banma.starfire.ui.fragment.WorkPageDegradeFragment;
import com.meituan.banma.starfire.utility.PrefsStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * The main screen's work tab shown as its web page: MainActivity registers the H5 handlers on the
 * tab's web view, and the page's getCurrentLocation call is answered with the GPS fix.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainScreenBridgeTest {

    private static final String REPLY = "javascript:WebViewJavascriptBridge._handleMessageFromJava('";

    static {
        Backend.get();
    }

    @Test
    public void workTabPageGetsTheCurrentLocation() throws Exception {
        StartDriver.confirmAgreement();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        PrefsStore.setMrnBundleDegradeConfig("[{\"bundlePrefix\":\"mrn_entry=starfire-workbench\"}]");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        WebView webView = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WorkPageDegradeFragment) {
                webView = StartDriver.findWebView(fragment.getView());
            }
        }

        String message = new JSONObject().put("handlerName", "getCurrentLocation").put("callbackId", "w1")
                .put("data", "{}").toString();
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, "https://page.example/work", message, "",
                new JsPromptResult(new JsResult.ResultReceiver() {
                    @Override
                    public void onJsResultComplete(JsResult result) {
                    }
                }));
        StartDriver.settle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(fix);
        StartDriver.settle();

        String script = shadowOf(webView).getLastLoadedUrl();
        JSONObject reply = new JSONObject(script.substring(REPLY.length(), script.length() - 3).replace("\\'", "'"));
        assertEquals("w1", reply.getString("responseId"));
        JSONObject answer = new JSONObject(reply.get("responseData").toString());
        assertEquals(0, answer.getInt("code"));
        assertEquals(39.9087, answer.getJSONObject("data").getDouble("latitude"), 1e-9);
    }
}
