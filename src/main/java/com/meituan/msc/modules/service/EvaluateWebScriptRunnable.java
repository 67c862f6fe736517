/*
 * Runs one WebViewSession script in the instance's webView; evaluateWebScript posts it on
 * jsThread, so every evaluation in WebViewCatalystInstance reaches the WebView from that queue.
 * The caller's callback is wrapped in EvaluateResultCallback so the result is logged before it is
 * passed on.
 */
package com.meituan.msc.modules.service;

import android.webkit.ValueCallback;

import com.meituan.msc.modules.page.render.webview.WebViewSession;

final class EvaluateWebScriptRunnable implements Runnable {
    private final WebViewCatalystInstance instance;
    private final WebViewSession webScript;
    private final ValueCallback callback;

    private EvaluateWebScriptRunnable(WebViewCatalystInstance instance, WebViewSession webScript, ValueCallback callback) {
        this.instance = instance;
        this.webScript = webScript;
        this.callback = callback;
    }

    public static Runnable create(WebViewCatalystInstance instance, WebViewSession webScript, ValueCallback callback) {
        return new EvaluateWebScriptRunnable(instance, webScript, callback);
    }

    @Override
    public void run() {
        instance.webView.evaluateJavascript(webScript,
                EvaluateResultCallback.create(instance, webScript, callback));
    }
}
