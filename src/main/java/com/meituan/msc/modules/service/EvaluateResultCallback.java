/*
 * Wraps the caller's callback for one script run in the WebView: it logs the script and its result
 * through the instance's tagged logger, then forwards the result as a String.
 * EvaluateWebScriptRunnable creates one per evaluation.
 */
package com.meituan.msc.modules.service;

import android.webkit.ValueCallback;

import com.meituan.msc.modules.page.render.webview.WebViewSession;

final class EvaluateResultCallback implements ValueCallback {
    private final WebViewCatalystInstance instance;
    private final WebViewSession webScript;
    private final ValueCallback callback;

    private EvaluateResultCallback(WebViewCatalystInstance instance, WebViewSession webScript, ValueCallback callback) {
        this.instance = instance;
        this.webScript = webScript;
        this.callback = callback;
    }

    public static ValueCallback create(WebViewCatalystInstance instance, WebViewSession webScript, ValueCallback callback) {
        return new EvaluateResultCallback(instance, webScript, callback);
    }

    @Override
    public void onReceiveValue(Object value) {
        instance.log("evaluateJavascript, script:", webScript);
        instance.log("evaluateJavascript, value:", value);
        // A null callback is allowed, as setGlobalVariableString passes none, and then the result
        // is only logged.
        if (callback != null) {
            callback.onReceiveValue((String) value);
        }
    }
}
