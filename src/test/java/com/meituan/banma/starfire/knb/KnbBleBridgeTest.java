package com.meituan.banma.starfire.knb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Looper;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.sankuai.titans.base.TitansContainer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * A page asks the KNB container to advertise over BLE: the handler checks the device step by step
 * and answers the first missing capability, or starts the advertisement.
 */
@RunWith(RobolectricTestRunner.class)
public class KnbBleBridgeTest {

    static {
        // Touches Backend when the class loads, before setUp or any test runs.
        Backend.get();
    }

    private Application app;
    private RecordingWebView webView;

    /**
     * Records every evaluated script, so a script run after the answer cannot hide it from call.
     */
    static class RecordingWebView extends WebView {
        final List<String> scripts = new ArrayList<>();

        RecordingWebView(Context context) {
            super(context);
        }

        @Override
        public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
            scripts.add(script);
            super.evaluateJavascript(script, resultCallback);
        }
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StartDriver.confirmAgreement();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new RecordingWebView(activity);
        TitansContainer container = new TitansContainer(activity, webView);
        container.loadUrl("https://page.example/helmet.html");
        container.onResume();
        // Reports BLE support for both tests, which then vary only the Bluetooth, location and
        // permission state.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
    }

    private JSONObject call(String callbackId) throws Exception {
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
            }
        });
        // The args are URL-encoded JSON with data, serviceId and timeout fields. They are the same
        // for every call, and only callbackId changes.
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, "https://page.example/helmet.html",
                "js://_?method=startAdvertising&callbackId=" + callbackId
                        + "&args=%7B%22data%22%3A%22AA88FD01%22%2C%22serviceId%22%3A%22A8A0%22%2C%22timeout%22%3A3000%7D",
                "", result);
        // Runs the work posted to the main looper, so the answer script has been evaluated before
        // the search.
        shadowOf(Looper.getMainLooper()).idle();
        String prefix = "window.KNB&&KNB._callback&&KNB._callback(\"" + callbackId + "\",";
        for (int i = webView.scripts.size() - 1; i >= 0; i--) {
            String script = webView.scripts.get(i);
            if (script.startsWith(prefix)) {
                // For a script such as KNB._callback("b1",{"status":"fail"}); cutting the prefix
                // and the last two characters leaves {"status":"fail"}.
                return new JSONObject(script.substring(prefix.length(), script.length() - 2));
            }
        }
        throw new AssertionError("no answer for " + callbackId + " in " + webView.scripts);
    }

    @Test
    public void bluetoothOffIsAnsweredWith547() throws Exception {
        // Only Bluetooth is switched off here; location and permission are left unset, and the
        // answer is still 547.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);

        JSONObject answer = call("b1");

        assertEquals("fail", answer.getString("status"));
        assertEquals(547, answer.getInt("errorCode"));
    }

    @Test
    public void readyDeviceStartsTheAdvertisement() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);

        JSONObject answer = call("b2");

        assertEquals("success", answer.getString("status"));
    }
}
