package com.sankuai.titans.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.dianping.titans.js.g;
import com.dianping.titans.utils.StorageUtils;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.start.StartDriver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * A page's bridge call, sent as the page's prompt through the WebView's chrome client, reaches
 * its handler, and the answer comes back to the page as the callback script.
 */
@RunWith(RobolectricTestRunner.class)
public class TitansBridgeTest {

    static {
        // Runs when the class loads, before setUp builds any container.
        Backend.get();
    }

    private TitansContainer container;
    private RecordingWebView webView;

    static class RecordingWebView extends WebView {
        final List<String> scripts = new ArrayList<>();

        RecordingWebView(Context context) {
            super(context);
        }

        @Override
        public void evaluateJavascript(String script, ValueCallback<String> resultCallback) {
            // Recorded before the real call, so every script the container evaluates is kept.
            scripts.add(script);
            super.evaluateJavascript(script, resultCallback);
        }
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new RecordingWebView(activity);
        container = new TitansContainer(activity, webView);
        container.loadUrl("https://page.example/index.html");
        // Resumed so the page reports itself as appeared and in the foreground.
        container.onResume();
    }

    private boolean prompt(String message) {
        // The receiver does nothing; the test reads only the boolean onJsPrompt returns and the
        // scripts that follow.
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
            }
        });
        // Goes through the chrome client the container set on the WebView, the same path a page's
        // prompt takes.
        return shadowOf(webView).getWebChromeClient()
                .onJsPrompt(webView, "https://page.example/index.html", message, "", result);
    }

    private JSONObject answer(String callbackId) throws Exception {
        String prefix = "window.KNB&&KNB._callback&&KNB._callback(\"" + callbackId + "\",";
        // Searched from the end so the newest answer wins; a subscribed callback id receives
        // several scripts over time.
        for (int i = webView.scripts.size() - 1; i >= 0; i--) {
            String script = webView.scripts.get(i);
            if (script.startsWith(prefix)) {
                // Strips the prefix and the last two characters, the closing parenthesis and
                // semicolon, leaving only the JSON object.
                return new JSONObject(script.substring(prefix.length(), script.length() - 2));
            }
        }
        throw new AssertionError("no answer for " + callbackId + " in " + webView.scripts);
    }

    @Test
    public void pageStateCallIsAnsweredThroughTheCallback() throws Exception {
        assertTrue(prompt("js://_?method=getPageState&callbackId=7"));

        JSONObject answer = answer("7");
        assertEquals("success", answer.getString("status"));
        assertTrue(answer.getBoolean("appear"));
        assertTrue(answer.getBoolean("foreground"));
    }

    @Test
    public void unknownBridgeIsAnsweredWithNoBridgeError() throws Exception {
        prompt("js://_?method=noSuchBridge&callbackId=3");

        JSONObject answer = answer("3");
        assertEquals("fail", answer.getString("status"));
        // -4 is the error code the page gets for a method with no registered bridge.
        assertEquals(-4, answer.getInt("errorCode"));
    }

    @Test
    public void subscribedPageReceivesNativeEventAndPublish() throws Exception {
        // args is URL-encoded JSON naming the action to subscribe to.
        prompt("js://_?method=subscribe&callbackId=s1&args=%7B%22action%22%3A%22jarvis_downgrade_config_change%22%7D");
        assertEquals("success", answer("s1").getString("status"));

        JSONObject event = new JSONObject();
        event.put("action", "jarvis_downgrade_config_change");
        event.put("data", "{\"k\":1}");
        // The event fired here carries the subscribed action, so it is pushed to the page through
        // the s1 callback and answer("s1") now returns the newer script.
        g.a(event);
        assertEquals("{\"k\":1}", answer("s1").getString("data"));

        // A publish from the page reaches the same subscriber, and the publish call itself gets
        // its own success answer on p1.
        prompt("js://_?method=publish&callbackId=p1&args=%7B%22action%22%3A%22jarvis_downgrade_config_change%22%2C%22data%22%3A%22x%22%7D");
        assertEquals("x", answer("s1").getString("data"));
        assertEquals("success", answer("p1").getString("status"));
    }

    @Test
    public void knbHandlerRegisteredAtKnbStartAnswersThePage() throws Exception {
        Application app = (Application) container.getContext().getApplicationContext();
        // Confirming the agreement runs the startup that registers the storage handler; the value
        // is stored afterwards so the page can read it back.
        StartDriver.confirmAgreement();
        StorageUtils.setString(app, "token", "abc");

        prompt("js://_?method=getStorage&callbackId=k1&args=%7B%22key%22%3A%22token%22%7D");

        JSONObject answer = answer("k1");
        assertEquals("success", answer.getString("status"));
        assertEquals("abc", answer.getString("value"));
    }

    @Test
    public void closeWindowFinishesThePage() {
        prompt("js://_?method=closeWindow&callbackId=9&args=%7B%7D");

        // The check is only that the hosting activity is finishing; no callback answer is read.
        assertTrue(container.getActivity().isFinishing());
    }

    @Test
    public void rightTitleButtonCallsAreAnsweredThatThePageHasNoTitleBar() throws Exception {
        prompt("js://_?method=setRLButton&callbackId=rl&args=%7B%22text%22%3A%22a%22%7D");
        prompt("js://_?method=setRRButton&callbackId=rr&args=%7B%22text%22%3A%22b%22%7D");

        // Both title button calls fail because the page has no title bar: one is checked for error
        // code -5, the other for its message.
        assertEquals(-5, answer("rl").getInt("errorCode"));
        assertEquals("no title button", answer("rr").getString("errorMsg"));
    }
}
