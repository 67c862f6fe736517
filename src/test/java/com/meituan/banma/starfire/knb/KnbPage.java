package com.meituan.banma.starfire.knb;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.meituan.banma.starfire.start.StartDriver;
import com.meituan.banma.starfire.ui.activity.KNBWebViewActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.net.URLEncoder;

/**
 * A page in the app's KNB activity, driven as its JavaScript would: a bridge call is the prompt the
 * page sends, an answer is the KNB callback script the container runs in the page.
 */
final class KnbPage {

    private static final String URL = "https://page.example/rider.html";

    final KNBWebViewActivity activity;
    private final WebView webView;

    private KnbPage(KNBWebViewActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;
    }

    static KnbPage open(Context context) {
        Intent intent = new Intent(context, KNBWebViewActivity.class).putExtra("url", URL);
        KNBWebViewActivity activity = Robolectric.buildActivity(KNBWebViewActivity.class, intent).setup().get();
        return new KnbPage(activity, activity.getContainer().getWebView());
    }

    /** The KNB page another screen shows. */
    static KnbPage in(Activity screen) {
        return new KnbPage(null, StartDriver.findWebView(screen.getWindow().getDecorView()));
    }

    JSONObject call(String method, String callbackId, String args) throws Exception {
        send(method, callbackId, args);
        return answer(callbackId);
    }

    /** Sends a bridge call without waiting for an answer. */
    void send(String method, String callbackId, String args) throws Exception {
        JsPromptResult result = new JsPromptResult(new JsResult.ResultReceiver() {
            @Override
            public void onJsResultComplete(JsResult result) {
            }
        });
        String message = "js://_?method=" + method + "&callbackId=" + callbackId + "&args=" + URLEncoder.encode(args, "UTF-8");
        shadowOf(webView).getWebChromeClient().onJsPrompt(webView, URL, message, "", result);
    }

    /** The latest script the page ran, once it is the answer for callbackId. */
    JSONObject answer(String callbackId) throws Exception {
        String prefix = "window.KNB&&KNB._callback&&KNB._callback(\"" + callbackId + "\",";
        for (int i = 0; i < 100; i++) {
            String script = shadowOf(webView).getLastEvaluatedJavascript();
            if (script != null && script.startsWith(prefix)) {
                return new JSONObject(script.substring(prefix.length(), script.length() - 2));
            }
            StartDriver.settle();
        }
        throw new AssertionError("the page got no answer for " + callbackId);
    }
}
