package com.meituan.banma.starfire.knb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.banma.starfire.ui.activity.ScanCaptureActivity;
import com.sankuai.titans.base.TitansContainer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's KNB handlers, registered by the KNB init task, answer a page: the page asks to scan a
 * QR code, the scan screen opens, and its result goes back to the page.
 */
@RunWith(RobolectricTestRunner.class)
public class KnbTaskBridgeTest {

    static {
        Backend.get();
    }

    private Activity activity;
    private RecordingWebView webView;
    private TitansContainer container;

    /**
     * Records each script before handing it on, so tests can find the callback script that the
     * bridge evaluates for a given id.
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
        StartDriver.confirmAgreement();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new RecordingWebView(activity);
        container = new TitansContainer(activity, webView);
        container.loadUrl("https://page.example/rider.html");
        container.onResume();
    }

    private void prompt(String message) {
        // The receiver ignores completion; only the bridge's side effects, the started activity
        // and the callback script, are checked.
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
            }
        });
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, "https://page.example/rider.html", message, "", result);
    }

    private JSONObject answer(String callbackId) throws Exception {
        // Searches the recorded scripts newest first for the callback call of this id. It strips
        // the prefix and the last two characters that close the call, leaving the JSON argument;
        // e.g. ...("q1",{"status":"success"}); gives {"status":"success"}. If no script matches,
        // it fails and lists every recorded script.
        String prefix = "window.KNB&&KNB._callback&&KNB._callback(\"" + callbackId + "\",";
        for (int i = webView.scripts.size() - 1; i >= 0; i--) {
            String script = webView.scripts.get(i);
            if (script.startsWith(prefix)) {
                return new JSONObject(script.substring(prefix.length(), script.length() - 2));
            }
        }
        throw new AssertionError("no answer for " + callbackId + " in " + webView.scripts);
    }

    private ShadowActivity.IntentForResult openedScan() {
        // Takes the next activity started for a result; its requestCode must be passed back to the
        // container for the answer to reach the page.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("the scan screen was not opened", started);
        assertEquals(ScanCaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        return started;
    }

    @Test
    public void scanResultGoesBackToThePage() throws Exception {
        // The args decode to {"needResult":1}.
        prompt("js://_?method=scanQRCode&callbackId=q1&args=%7B%22needResult%22%3A1%7D");

        ShadowActivity.IntentForResult started = openedScan();
        // The result_url extra of the scan screen's result becomes scanResult in the answer for
        // q1.
        container.onActivityResult(started.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("result_url", "https://rider.example/order/42"));

        JSONObject answer = answer("q1");
        assertEquals("success", answer.getString("status"));
        assertEquals("https://rider.example/order/42", answer.getString("scanResult"));
    }

    @Test
    public void cancelledScanIsAnsweredWithAnError() throws Exception {
        prompt("js://_?method=scanQRCode&callbackId=q2&args=%7B%22needResult%22%3A1%7D");

        ShadowActivity.IntentForResult started = openedScan();
        // A cancel with no data intent answers fail with errorCode 0.
        container.onActivityResult(started.requestCode, Activity.RESULT_CANCELED, null);

        JSONObject answer = answer("q2");
        assertEquals("fail", answer.getString("status"));
        assertEquals(0, answer.getInt("errorCode"));
    }
}
