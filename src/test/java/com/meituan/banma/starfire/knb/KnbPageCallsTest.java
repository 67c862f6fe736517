/*
 * Opens a fresh KNB page before each test, after confirming the agreement. It checks the answers
 * the page gets to its bridge calls, from device and network info to the title bar, file input,
 * location, logging and recording. Calls go through KnbPage, which sends the prompt and waits for
 * the matching callback script. In paused looper mode, StartDriver.settle runs the posted work
 * between checks. Some tests first set state such as a published release, granted permissions, a
 * simulated fix or a stored city id, so the answer can reflect it. Results of pages or choosers
 * the page opened are fed back through the activity shadow's receiveResult.
 */
package com.meituan.banma.starfire.knb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dianping.titans.js.g;
import com.meituan.banma.starfire.AppInfo;
import com.meituan.banma.starfire.common.model.FingerprintModel;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.banma.starfire.utility.PrefsStore;

import host.backend.StarfireBackend;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * A page in the app's KNB activity after the start has run KnbTask: the KNB base handler and the
 * app's own handler answer the page's bridge calls.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class KnbPageCallsTest {

    static {
        // Touches Backend once when the class loads; tests below publish a release to it and read
        // its baseUrl.
        Backend.get();
    }

    private KnbPage page;

    /**
     * Each test gets a fresh page, opened after the agreement is confirmed.
     */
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
        // The runtime must be SDK 29 or newer for this case, and there mac is answered as an empty
        // string and imei is left out.
        assertTrue(Build.VERSION.SDK_INT >= 29);
        assertEquals("", answer.getString("mac"));
        assertFalse(answer.has("imei"));
    }

    @Test
    public void checkUpdateFindsTheNewerReleaseAndOffersTheUpgrade() throws Exception {
        StarfireBackend.Release release = new StarfireBackend.Release();
        release.appVersion = "4.8.0";
        // Twenty above the running app's version code, so the release counts as newer and
        // hasUpdate is true.
        release.code = AppInfo.appVersionCode + 20;
        // The download url points at the test backend's own base url.
        release.downloadUrl = Backend.get().baseUrl() + "/files/starfire-4.8.0.apk";
        release.description = "新版本";
        Backend.get().publishRelease(release);

        JSONObject answer = page.call("starfire.checkUpdate", "u1", "{\"type\":\"app\"}");

        assertEquals("success", answer.getString("status"));
        assertTrue(answer.getBoolean("hasUpdate"));
        // The call also shows the upgrade dialog, which is checked as the latest dialog.
        assertNotNull("the upgrade dialog was not shown", ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pageSetsItsTitleAndBackgroundAndBadArgsAreRefused() throws Exception {
        // The title the page sets shows in the app's KnbTitleBar.
        assertEquals("success", page.call("basic.webview.setHtmlTitle", "t1", "{\"title\":\"订单详情\"}").getString("status"));
        KnbTitleBar bar = (KnbTitleBar) page.activity.getContainer().getTitleBar();
        assertEquals("订单详情", bar.getTitleText());

        WebView webView = page.activity.getContainer().getWebView();
        // #FF0000 parses to the same value as Color.RED, which the WebView shadow reports as its
        // background.
        assertEquals("success", page.call("setBackgroundColor", "c1", "{\"color\":\"#FF0000\"}").getString("status"));
        assertEquals(Color.RED, shadowOf(webView).getBackgroundColor());

        // A missing color and a flag of 5 are both refused with errorCode 521 instead of success.
        assertEquals(521, page.call("setBackgroundColor", "c2", "{}").getInt("errorCode"));
        assertEquals(521, page.call("setNavigationBarHidden", "n1", "{\"flag\":5}").getInt("errorCode"));
    }

    @Test
    public void pageSetsTheRightmostButtonOfTheAppTitleBar() throws Exception {
        // Only text is given, so only the rightmost button is set and the second one stays empty.
        assertEquals("success", page.call("setRRButton", "r2", "{\"text\":\"分享\"}").getString("status"));

        KnbTitleBar bar = (KnbTitleBar) page.activity.getContainer().getTitleBar();
        assertEquals("分享", bar.rightText.getText().toString());
        assertEquals("", bar.secondRightText.getText().toString());
    }

    @Test
    public void getResultReadsTheResultOfThePageItOpened() throws Exception {
        // Before any page was opened, getResult answers -200.
        assertEquals(-200, page.call("getResult", "g0", "{}").getInt("errorCode"));

        // Sent without waiting, because the result of the opened page is fed in before the test
        // waits for the answer to o1.
        page.send("MRN.openPage", "o1", "{\"params\":{\"url\":\"starfire://banma.meituan.com/mrn?mrn_biz=banma&mrn_entry=order&mrn_component=main\"}}");
        ShadowActivity.IntentForResult opened = shadowOf(page.activity).getNextStartedActivityForResult();
        // Hands the opened activity RESULT_OK with resultData, and getResult later reports both
        // values.
        shadowOf(page.activity).receiveResult(opened.intent, Activity.RESULT_OK, new Intent().putExtra("resultData", "{\"paid\":true}"));
        page.answer("o1");

        JSONObject result = page.call("getResult", "g1", "{}");
        assertEquals("{\"paid\":true}", result.getString("resultData"));
        assertEquals(Activity.RESULT_OK, result.getInt("resultCode"));
    }

    @Test
    public void checkVersionNamesTheBridgesTheContainerAndTheAppServe() throws Exception {
        // Asks for two served apis and one unknown one. Only the unknown is reported as "0", and
        // the others may have any other value.
        JSONObject infos = page.call("checkVersion", "v1",
                "{\"apis\":[\"getPageState\",\"starfire.checkUpdate\",\"noSuchApi\"]}").getJSONObject("infos");

        assertFalse(infos.getString("getPageState").equals("0"));
        assertFalse(infos.getString("starfire.checkUpdate").equals("0"));
        assertEquals("0", infos.getString("noSuchApi"));
    }

    @Test
    public void readyPageIsAnsweredAndAfterUnsubscribeGetsNoMoreEvents() throws Exception {
        assertEquals("success", page.call("ready", "r1", "{}").getString("status"));
        page.call("subscribe", "s1", "{\"action\":\"rider_status_change\"}");
        assertEquals("success", page.call("unsubscribe", "u1", "{\"action\":\"rider_status_change\"}").getString("status"));

        // After the unsubscribe, the rider_status_change event sent through g.a must not reach
        // callback s1.
        g.a(new JSONObject().put("action", "rider_status_change").put("data", "busy"));
        StartDriver.settle();
        // The last evaluated script is checked after settling, and the assertion message shows it
        // on failure.
        String last = shadowOf(page.activity.getContainer().getWebView()).getLastEvaluatedJavascript();
        assertFalse(last, last.contains("\"s1\""));
    }

    @Test
    public void networkCallsAnswerTheConnectionAndTheServerClock() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        JSONObject network = page.call("getNetworkType", "w1", "{}");
        // The answered type must match the type of the active network that ConnectivityManager
        // reports.
        assertEquals(connectivity.getActiveNetworkInfo().getType(), network.getInt("type"));

        // The server time must fall between two SntpClock readings taken before and after the
        // call.
        long before = com.meituan.android.time.SntpClock.currentTimeMillis();
        long timestamp = page.call("getNetworkTime", "w2", "{}").getLong("timestamp");
        assertTrue(timestamp >= before && timestamp <= com.meituan.android.time.SntpClock.currentTimeMillis());
    }

    @Test
    public void fileInputOfThePageOpensTheChooserAndGetsThePickedFile() {
        WebView webView = page.activity.getContainer().getWebView();
        // A one-slot array lets the lambda store the picked uris, because a local it captures must
        // be effectively final.
        Uri[][] picked = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> picked[0] = value;
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
        // Returning true means the client takes the callback and will answer it later.
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, params));

        ShadowActivity.IntentForResult chooser = shadowOf(page.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        // A content uri as the result's data becomes the single picked uri handed to the callback.
        shadowOf(page.activity).receiveResult(chooser.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/9")));
        assertEquals("content://media/external/images/9", picked[0][0].toString());
    }

    @Test
    public void fileInputOfThePageOffersTheCameraAndGetsThePhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "CameraActivity";
        // Registers a camera app for ACTION_IMAGE_CAPTURE, so the chooser can offer capture next
        // to picking.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        WebView webView = page.activity.getContainer().getWebView();
        Uri[][] picked = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> picked[0] = value;
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[] {"image/*"}; }
            @Override public boolean isCaptureEnabled() { return true; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        };
        assertTrue(shadowOf(webView).getWebChromeClient().onShowFileChooser(webView, callback, params));

        ShadowActivity.IntentForResult chooser = shadowOf(page.activity).getNextStartedActivityForResult();
        Parcelable[] options = chooser.intent.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        // Exactly one extra option is expected, and it is the capture intent.
        assertEquals("the chooser offers no camera", 1, options.length);
        Intent capture = (Intent) options[0];
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the camera app writes the photo where the page's container asked it to
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Resolves the output uri's authority to the app's FileProvider and builds it, so the test
        // can write the photo as the camera app would.
        ProviderInfo provider = app.getPackageManager().resolveContentProvider(output.getAuthority(), 0);
        FileProvider files = Robolectric.buildContentProvider(Class.forName(provider.name).asSubclass(FileProvider.class))
                .create(provider).get();
        try (FileOutputStream photo = new FileOutputStream(files.openFile(output, "w").getFileDescriptor())) {
            // Writes five bytes, the length checked on the file the callback gets.
            photo.write("photo".getBytes("UTF-8"));
        }
        // There is no result data, yet the callback gets a file uri to the written photo.
        shadowOf(page.activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
        assertEquals("file", picked[0][0].getScheme());
        assertEquals(5, new File(picked[0][0].getPath()).length());
    }

    @Test
    public void cityFingerprintAndLocationAreAnsweredByTheAppsNativeHandler() throws Exception {
        // Stores the city id first, and getCityInfo answers it back as cityId.
        PrefsStore.setOrgCityId("110100");
        JSONObject city = page.call("getCityInfo", "a1", "{}");
        assertEquals("success", city.getString("status"));
        assertEquals("110100", city.getString("cityId"));

        assertEquals(FingerprintModel.getInstance().getDeviceFingerprint(),
                page.call("getFingerprint", "a2", "{\"business\":\"rider\"}").getString("fingerprint"));

        Application app = RuntimeEnvironment.getApplication();
        // Location needs the fine location permission, an enabled GPS provider and a simulated fix
        // at 39.9, 116.4. lat and lng are compared within 1e-6.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).simulateLocation(fix);
        JSONObject place = page.call("getLocation", "a3", "{}");
        assertEquals(39.9, place.getDouble("lat"), 1e-6);
        assertEquals(116.4, place.getDouble("lng"), 1e-6);
    }

    @Test
    public void logGoesToTheNetworkLogAndBindAndMediaTheAppDoesNotServeAreRefused() throws Exception {
        assertEquals("success", page.call("log", "g1", "{\"text\":\"page shown\",\"tags\":[\"order\"]}").getString("status"));
        // The log call writes under tag Logan-14 with its tags in brackets before the text, so
        // tags [order] and text page shown give [order]page shown.
        List<ShadowLog.LogItem> logged = ShadowLog.getLogsForTag("Logan-14");
        assertEquals("[order]page shown", logged.get(logged.size() - 1).msg);

        // bind is answered ERR_NOT_IMPLEMENTED, and chooseMedia fails.
        assertEquals("ERR_NOT_IMPLEMENTED", page.call("bind", "g2", "{\"type\":\"wechat\"}").getString("errorMsg"));
        assertEquals("fail", page.call("chooseMedia", "g3", "{\"count\":1}").getString("status"));
    }

    @Test
    public void recordingNeedsTheMicrophoneAndEndsWithTheRecorderStopEvent() throws Exception {
        // Without RECORD_AUDIO granted, startRecord is refused with 543.
        assertEquals(543, page.call("startRecord", "r0", "{}").getInt("errorCode"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals("success", page.call("startRecord", "r1", "{}").getString("status"));
        assertEquals("success", page.call("stopRecord", "r2", "{}").getString("status"));

        WebView webView = page.activity.getContainer().getWebView();
        String event = null;
        // Settles up to 100 times until a script carrying the KNB:recorderStop event has been
        // evaluated after stopRecord.
        for (int i = 0; i < 100 && event == null; i++) {
            StartDriver.settle();
            String script = shadowOf(webView).getLastEvaluatedJavascript();
            if (script != null && script.contains("KNB:recorderStop")) {
                event = script;
            }
        }
        assertNotNull("the page got no recorderStop event", event);
        // The event script must mention interruptCode and .pcm.
        assertTrue(event, event.contains("interruptCode") && event.contains(".pcm"));
    }
}
