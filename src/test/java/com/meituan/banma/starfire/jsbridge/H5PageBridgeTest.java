/*
 * Drives an H5 page's bridge calls through a real CommonActivity under Robolectric and checks what
 * comes back. Before each test the page is launched the way the app launches it, from a bare
 * opener activity. send then hands a message to the web view's chrome client as a prompt.
 * Data-returning handlers are checked through answer, which parses the reply script from the web
 * view's last loaded URL. Handlers that open screens are checked through the next activity the
 * application started. With the looper paused, queued work runs only inside StartDriver.settle.
 */
package com.meituan.banma.starfire.jsbridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.meituan.banma.starfire.AppInfo;
import com.meituan.banma.starfire.start.Backend;
import com.meituan.banma.starfire.sso.AuthorizationActivity;
import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.banma.starfire.ui.activity.CommonActivity;
import com.meituan.banma.starfire.ui.activity.KNBWebViewActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/**
 * An H5 page in the app's H5 container, opened from a screen as openWebView of type "common" opens it:
 * the page's bridge messages reach the handlers the container registers, and their answers come
 * back to the page.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class H5PageBridgeTest {

    /**
     * Start of the script the bridge loads to deliver a reply; answer recognises replies by this
     * prefix and cuts the JSON out after it.
     */
    private static final String REPLY = "javascript:WebViewJavascriptBridge._handleMessageFromJava('";

    static {
        // Calls Backend.get once when the class loads, before any @Before method or test runs.
        Backend.get();
    }

    private Application app;
    private CommonActivity page;

    @Before
    public void openPage() {
        app = RuntimeEnvironment.getApplication();
        // Called before any activity is built, so the page opens after the agreement step.
        StartDriver.confirmAgreement();
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        CommonActivity.launch(opener, "https://page.example/h5/index.html");
        // launch only records the start on the opener's shadow; the recorded intent is used to
        // build the real CommonActivity, so the page gets exactly the extras launch put on it.
        Intent intent = shadowOf(opener).getNextStartedActivity();
        page = Robolectric.buildActivity(CommonActivity.class, intent).setup().get();
    }

    /**
     * Wraps the call as a bridge message and passes it to the chrome client's onJsPrompt, the same
     * entry a page prompt takes. The receiver ignores completion, so nothing waits on the prompt
     * result. One settle lets handlers that post to the main looper run before send returns.
     */
    private void send(String handlerName, String callbackId, JSONObject data) throws Exception {
        // The page's content view must be a WebView; any other view makes this cast throw.
        WebView webView = (WebView) shadowOf(page).getContentView();
        // data is stored as its JSON text, not as a nested object.
        JSONObject message = new JSONObject().put("handlerName", handlerName).put("callbackId", callbackId)
                .put("data", data.toString());
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
            }
        });
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, "https://page.example/h5/index.html",
                message.toString(), "", result);
        StartDriver.settle();
    }

    /**
     * Polls up to 100 rounds, settling between reads, until the last loaded script is a reply for
     * callbackId. Only the most recent URL is seen, so a reply overwritten by a later script
     * before it is read is missed.
     */
    private JSONObject answer(String callbackId) throws Exception {
        WebView webView = (WebView) shadowOf(page).getContentView();
        for (int i = 0; i < 100; i++) {
            String script = shadowOf(webView).getLastLoadedUrl();
            if (script != null && script.startsWith(REPLY)) {
                // Strips the prefix and the last three characters, then turns escaped \' back into
                // ', leaving reply JSON such as one whose responseId is c1.
                JSONObject reply = new JSONObject(script.substring(REPLY.length(), script.length() - 3).replace("\\'", "'"));
                // A reply for another callback does not end the loop; polling continues.
                if (callbackId.equals(reply.getString("responseId"))) {
                    return reply.getJSONObject("responseData");
                }
            }
            StartDriver.settle();
        }
        // Reached after all 100 rounds pass without a matching reply.
        throw new AssertionError("the page got no answer for " + callbackId);
    }

    @Test
    public void appInfoIsAnsweredWithTheInstalledVersion() throws Exception {
        send("getAppInfo", "c1", new JSONObject());

        JSONObject info = answer("c1");
        assertEquals(AppInfo.appVersionCode, info.getInt("appVersionCode"));
    }

    @Test
    public void execNetworkRequestsTheBackendForThePage() throws Exception {
        // A GET of /client/serverTime that the handler sends on to the Backend.
        send("execNetwork", "c3", new JSONObject().put("httpMethod", "get").put("path", "/client/serverTime"));

        JSONObject answer = answer("c3");
        assertEquals(0, answer.getInt("code"));
        // The whole answer is the failure message, so a missing apiTime shows what came back
        // instead.
        assertTrue(answer.toString(), answer.toString().contains("apiTime"));
    }

    @Test
    public void openWebViewOfTypeKnbOpensTheKnbPage() throws Exception {
        send("openWebView", "c2", new JSONObject().put("type", "knb").put("url", "https://page.example/knb.html"));

        // Read from the application's shadow rather than the page's.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing was opened", started);
        assertEquals(KNBWebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://page.example/knb.html", started.getStringExtra("url"));
    }

    @Test
    public void startSsoLoginOpensTheSsoSignIn() throws Exception {
        send("startSsoLogin", "c4", new JSONObject());

        Intent signIn = shadowOf(app).getNextStartedActivity();
        assertNotNull("the sign-in was not opened", signIn);
        assertEquals(AuthorizationActivity.class.getName(), signIn.getComponent().getClassName());
        // The sign-in intent must ask for SSO login through the need_sso_login extra, whose
        // default is false.
        assertTrue(signIn.getBooleanExtra("need_sso_login", false));
    }
}
