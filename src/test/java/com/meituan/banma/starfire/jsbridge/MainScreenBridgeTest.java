/*
 * Opens MainActivity with a stored degrade config and finds the web view inside its
 * WorkPageDegradeFragment, then drives that view through its chrome client. The location test
 * sends getCurrentLocation as a prompt, feeds a simulated GPS fix to the shadow LocationManager
 * and parses the reply from the last loaded URL. The photo test opens the file chooser and returns
 * a photo as the camera's result. It then settles until the chooser callback receives a value.
 * Tests run in name order, so the location test runs first, and with the looper paused queued work
 * runs only inside StartDriver.settle.
 */
package com.meituan.banma.starfire.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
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
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The main screen's work tab shown as its web page: MainActivity registers the H5 handlers on the
 * tab's web view, and the page's getCurrentLocation call is answered with the GPS fix; the page's
 * file input gets the photo the camera returns.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@LooperMode(LooperMode.Mode.PAUSED)
public class MainScreenBridgeTest {

    /**
     * Start of the bridge reply script; the location test slices the reply JSON out after it.
     */
    private static final String REPLY = "javascript:WebViewJavascriptBridge._handleMessageFromJava('";

    static {
        // Calls Backend.get once when the class loads, before either test runs.
        Backend.get();
    }

    @Test
    public void workTabPageGetsTheCurrentLocation() throws Exception {
        StartDriver.confirmAgreement();
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted and GPS is enabled before MainActivity is built,
        // so the handler can ask for a fix when the prompt arrives.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        WebView webView = workTabWebView(openMain());

        // data is the JSON text of an empty object, since getCurrentLocation takes no arguments.
        String message = new JSONObject().put("handlerName", "getCurrentLocation").put("callbackId", "w1")
                .put("data", "{}").toString();
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, "https://page.example/work", message, "",
                new JsPromptResult(new JsResult.ResultReceiver() {
                    @Override
                    public void onJsResultComplete(JsResult result) {
                    }
                }));
        // Settled before the fix is simulated, so the handler's queued work has run by the time
        // the location arrives.
        StartDriver.settle();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        // Gives the fix a current wall-clock time and a current boot-relative time, so it is not
        // left with zero timestamps.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(fix);
        // A second settle delivers the fix and lets the answer be written into the web view.
        StartDriver.settle();

        // No polling here: the reply must be the last script loaded after the second settle, and a
        // null URL would throw on the substring below.
        String script = shadowOf(webView).getLastLoadedUrl();
        // Strips the prefix and the last three characters, then turns escaped \' back into ',
        // leaving the reply JSON.
        JSONObject reply = new JSONObject(script.substring(REPLY.length(), script.length() - 3).replace("\\'", "'"));
        assertEquals("w1", reply.getString("responseId"));
        // Parsed from toString so the check works whether responseData is a nested object or JSON
        // text.
        JSONObject answer = new JSONObject(reply.get("responseData").toString());
        assertEquals(0, answer.getInt("code"));
        // The 1e-9 tolerance means the latitude must pass through unchanged.
        assertEquals(39.9087, answer.getJSONObject("data").getDouble("latitude"), 1e-9);
    }

    @Test
    public void workTabPageTakesTheCameraPhotoIntoItsFileInput() throws Exception {
        StartDriver.confirmAgreement();
        MainActivity main = openMain();
        WebView webView = workTabWebView(main);
        // One-element holder so the lambda can store the chooser's result.
        Uri[][] picked = new Uri[1][];
        // File chooser parameters are null; the callback stores whatever Uri array the page would
        // receive.
        shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, value -> picked[0] = value, null);

        // The photo must exist before the result is delivered, since the returned data points at
        // it.
        File photo = new File(main.getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write("photo".getBytes("UTF-8"));
        }
        // Takes the camera request the chooser started for a result on MainActivity, so the result
        // below is matched to that request.
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Settles at most 20 times and stops as soon as the callback has fired.
        for (int i = 0; i < 20 && picked[0] == null; i++) {
            StartDriver.settle();
        }
        assertNotNull("the file input got no photo", picked[0]);
        assertEquals(photo.getAbsolutePath(), picked[0][0].getPath());
    }

    private static MainActivity openMain() {
        // Stored before MainActivity is built; with it the work tab shows a
        // WorkPageDegradeFragment, which workTabWebView looks for.
        PrefsStore.setMrnBundleDegradeConfig("[{\"bundlePrefix\":\"mrn_entry=starfire-workbench\"}]");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Looks through the activity's fragments and returns the web view of the last
     * WorkPageDegradeFragment found, or null if there is none.
     */
    private static WebView workTabWebView(MainActivity main) {
        WebView webView = null;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof WorkPageDegradeFragment) {
                webView = StartDriver.findWebView(fragment.getView());
            }
        }
        return webView;
    }
}
