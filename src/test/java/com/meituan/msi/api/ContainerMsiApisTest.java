/*
 * Opens a mini-program container from a deep link before each test and sends MSI calls through its
 * JS engine handle, in the default, msc or private scope. send idles the main looper so the answer
 * and any screen effects are in place before checks. call parses the answer as JSON. Tests check
 * either the reply's code and data, or what the call did to the activity: dialogs shown,
 * activities started, window flags, and results set or received. Activities started during
 * container startup are cleared, and tearDown releases all engines so each test gets a new one.
 */
package com.meituan.msi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.meituan.android.edfu.mbar.util.l;
import com.meituan.android.scan.ArSupportCaptureActivity;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.msc.jse.standin.JsEngineStandIn;
import com.meituan.msc.modules.container.MSCActivity;
import com.meituan.msc.modules.engine.EngineHelper;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.PageStackManagerImpl;
import com.meituan.msi.core.DefaultPathProvider;
import com.meituan.msi.view.ActionSheetDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * MSI's own APIs called as a mini-program's JS calls them in the container: each reaches its
 * method through the container's portal and answers, or acts on the container's screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ContainerMsiApisTest {

    static {
        // Runs once, before any test in this class.
        Backend.get();
    }

    private MSCActivity activity;
    private JsEngineStandIn js;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        StartDriver.confirmAgreement();
        // The intent is limited to the app's own package, and its data is the deep link with appId
        // and an encoded target path.
        Intent intent = new Intent().setPackage(app.getPackageName())
                .setData(Uri.parse("starfire://banma.meituan.com/msc?appId=cddf0bca179b4e8f&targetPath=%2Fpages%2Findex%2Findex"));
        activity = Robolectric.buildActivity(MSCActivity.class, intent).setup().get();
        js = JsEngineStandIn.of(activity.getContainer().getEngine());
        // Forgets activities started while the container opened, so getNextStartedActivity returns
        // only what the API under test starts.
        shadowOf(activity).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        for (MSCEngine engine : EngineHelper.getAllEngines().values()) {
            EngineHelper.releaseEngine(engine);
        }
    }

    /**
     * Most of these APIs live in the default scope.
     */
    private int send(String name, String args) {
        return send("default", name, args);
    }

    private int send(String scope, String name, String args) {
        // Every message uses callbackId "1". The id returned by invokeMsi is what tells calls
        // apart when answers are read.
        int id = js.invokeMsi("{\"scope\":\"" + scope + "\",\"name\":\"" + name + "\",\"callbackId\":\"1\",\"args\":" + args + "}");
        shadowOf(Looper.getMainLooper()).idle();
        return id;
    }

    private JsonObject call(String name, String args) {
        // Only for calls that answer during the idle in send. Calls that wait for user input use
        // send and read the answer later.
        return new JsonParser().parse((String) js.getAnswer(send(name, args))).getAsJsonObject();
    }

    @Test
    public void actionSheetAnswersTheTappedRow() {
        int id = send("showActionSheet", "{\"itemList\":[\"Call\",\"Message\"]}");
        // The sheet is the most recently shown dialog.
        ActionSheetDialog sheet = (ActionSheetDialog) ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // Finds the row by its label anywhere in the dialog's view tree.
        TextView row = findRow((ViewGroup) sheet.getWindow().getDecorView(), "Message");
        assertNotNull(row);
        row.performClick();
        JsonObject reply = new JsonParser().parse((String) js.getAnswer(id)).getAsJsonObject();
        // tapIndex is zero-based: "Message" is the second item, so 1.
        assertEquals(1, reply.getAsJsonObject("data").get("tapIndex").getAsInt());
    }

    @Test
    public void blackStatusBarStyleTurnsOnDarkIcons() {
        assertEquals(200, call("setStatusBarStyle", "{\"style\":\"black\"}").get("code").getAsInt());
        // Style "black" means dark icons, which is the light-status-bar flag on the decor view.
        assertTrue((activity.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0);
    }

    @Test
    public void pathConvertResolvesInsideTheStoreAndRefusesEscapes() {
        JsonObject reply = call("pathConvert", "{\"path\":\"msifile://store/photo.jpg\"}");
        assertEquals(new File(new DefaultPathProvider().getRootDir(), "store/photo.jpg").getAbsolutePath(),
                reply.getAsJsonObject("data").get("convertedPath").getAsString());
        assertEquals(500, call("pathConvert", "{\"path\":\"msifile://usr/../../secret\"}").get("code").getAsInt());
    }

    @Test
    public void pageResultIsSetOnTheScreen() {
        // resultCode -1 equals Activity.RESULT_OK, and resultData is set as a string extra on the
        // result intent.
        assertEquals(200, call("setPageResult", "{\"resultCode\":-1,\"resultData\":\"done\"}").get("code").getAsInt());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("done", shadowOf(activity).getResultIntent().getStringExtra("resultData"));
        // a page this screen opened returns its result: getPageResult reads it
        Intent opened = new Intent(Intent.ACTION_VIEW, Uri.parse("starfire://banma.meituan.com/next"));
        // Starting a page for result, then feeding its result back, gives getPageResult a returned
        // result to report.
        activity.startActivityForResult(opened, 7);
        shadowOf(activity).receiveResult(opened, Activity.RESULT_OK, new Intent().putExtra("resultData", "back"));
        JsonObject data = call("getPageResult", "{}").getAsJsonObject("data");
        assertEquals(Activity.RESULT_OK, data.get("resultCode").getAsInt());
        assertEquals("back", data.get("resultData").getAsString());
    }

    @Test
    public void sendSmsOpensTheComposerForAllNumbers() {
        // "123,,456" loses its empty segment and the numbers are joined with ";" into an smsto:
        // URI. The content goes in the sms_body extra.
        assertEquals(200, call("sendSms", "{\"phoneNumber\":\"123,,456\",\"content\":\"On my way\"}").get("code").getAsInt());
        Intent composer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, composer.getAction());
        assertEquals("smsto:123;456", composer.getDataString());
        assertEquals("On my way", composer.getStringExtra("sms_body"));
    }

    @Test
    public void yodaVerifyOpensTheVerificationForTheRequest() {
        send("yodaVerify", "{\"requestCode\":\"rc-42\"}");
        Uri verify = shadowOf(activity).getNextStartedActivity().getData();
        // Compares the URI with its query removed. The request code travels as a query parameter.
        assertEquals("yoda://www.meituan.com/v2/verify", verify.buildUpon().clearQuery().build().toString());
        assertEquals("rc-42", verify.getQueryParameter("requestCode"));
    }

    @Test
    public void embedChecksAnswerInTheMscScope() throws Exception {
        // In the msc scope this readiness check answers false, with a reason string.
        JsonObject ready = new JsonParser().parse((String) js.getAnswer(send("msc", "isMtWebViewReady", "{}"))).getAsJsonObject();
        assertEquals(false, ready.getAsJsonObject("data").get("result").getAsBoolean());
        assertEquals("disable use MtWebView!", ready.getAsJsonObject("data").get("reason").getAsString());
        // pageId -1 refers to no page: video is unsupported, while map is supported.
        assertEquals(false, embedSupport("video", -1));
        // a same-layer tag is supported unless the page's own web view (here a system WebView) has no same layer
        assertEquals(true, embedSupport("map", -1));
        // The first page is created asynchronously. This waits up to 200 × 50 ms = 10 s for it,
        // idling the looper each time.
        PageStackManagerImpl pages = activity.getContainer().getPageStackManager();
        for (int i = 0; i < 200 && pages.getCurrentPage() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // With the real page's id, map is unsupported, because that page's web view has no same
        // layer.
        assertEquals(false, embedSupport("map", pages.getCurrentPage().getPageId()));
    }

    private boolean embedSupport(String tag, int pageId) {
        // The page id goes in extraData, outside args, and selects the page whose web view is
        // checked.
        int id = js.invokeMsi("{\"scope\":\"msc\",\"name\":\"isEmbedSupportSync\",\"callbackId\":\"1\",\"args\":{\"componentName\":\""
                + tag + "\"},\"extraData\":{\"pageId\":" + pageId + "}}");
        shadowOf(Looper.getMainLooper()).idle();
        return new JsonParser().parse((String) js.getAnswer(id)).getAsJsonObject().get("data").getAsBoolean();
    }

    @Test
    public void feConfigListenerRegistersInThePrivateScopeWithAVersion() {
        // A non-empty msiFeVersion registers with code 200, while an empty one is refused with a
        // code other than 200.
        String ok = (String) js.getAnswer(send("private", "registerMsiFeConfigChange", "{\"msiFeVersion\":\"1.2.0\"}"));
        assertEquals(200, new JsonParser().parse(ok).getAsJsonObject().get("code").getAsInt());
        String refused = (String) js.getAnswer(send("private", "registerMsiFeConfigChange", "{\"msiFeVersion\":\"\"}"));
        assertNotEquals(200, new JsonParser().parse(refused).getAsJsonObject().get("code").getAsInt());
    }

    @Test
    public void scanCodeAnswersWithWhatTheScanPageReturns() {
        int id = send("scanCode", "{\"onlyFromCamera\":true}");
        // scanCode starts the scan page for result. Its intent must resolve to
        // ArSupportCaptureActivity.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ArSupportCaptureActivity.class.getName(),
                activity.getPackageManager().resolveActivity(scan.intent, 0).activityInfo.name);
        // the scan line's animation restarts itself forever: frames wait for the clock
        ShadowChoreographer.setPaused(true);
        // The scan page is built from a copy of the captured intent, so the record of the started
        // activity is not modified.
        ArSupportCaptureActivity scanner = Robolectric.buildActivity(ArSupportCaptureActivity.class, new Intent(scan.intent)).setup().get();
        // With onlyFromCamera true, the album button is hidden.
        assertEquals(View.GONE, scanner.findViewById(com.meituan.android.scan.R.id.iv_album_view).getVisibility());
        scanner.a(new l("https://shop.example/7", BarcodeFormat.QR_CODE));
        shadowOf(Looper.getMainLooper()).idle();
        // Hands the scan page's result code and intent back to the container, as the system would
        // when the scan page finishes.
        shadowOf(activity).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        JsonObject data = new JsonParser().parse((String) js.getAnswer(id)).getAsJsonObject().getAsJsonObject("data");
        assertEquals("https://shop.example/7", data.get("result").getAsString());
        // scanType is the barcode format's name.
        assertEquals("QR_CODE", data.get("scanType").getAsString());
    }

    /**
     * Depth-first search over the tree, returning the first TextView in child order whose text
     * equals text, or null if none does.
     */
    private static TextView findRow(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup) {
                TextView found = findRow((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
