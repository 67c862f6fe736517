package com.meituan.msc.modules.page.render.webview.fallback;

import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebViewClient;

import com.meituan.msc.modules.page.render.webview.IWebView;
import com.meituan.msc.modules.page.render.webview.WebViewSession;
import com.meituan.msc.modules.reporter.MSCLogger;

/**
 * The web view used when no real one could be made: it shows nothing and runs no script; each
 * evaluation answers null at once, so a caller waiting for a result is not left waiting.
 */
public class FallbackPageRenderer implements IWebView {

    private static final String TAG = "FallbackPageRenderer";

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void loadUrl(String url) {
        MSCLogger.w(TAG, "loadUrl without web view", url);
    }

    @Override
    public void evaluateJavascript(WebViewSession script, ValueCallback<String> callback) {
        if (callback != null) {
            callback.onReceiveValue(null);
        }
    }

    @Override
    public void evaluate(WebViewSession script, ValueCallback<String> callback) {
        evaluateJavascript(script, callback);
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
    }

    @Override
    public void destroy() {
    }
}
