package com.meituan.msc.modules.page.render.webview;

import android.view.View;
import android.webkit.ValueCallback;

/**
 * A web view a page renders in, whichever engine backs it: it loads pages, runs scripts and
 * exposes native objects to the page's JS.
 */
public interface IWebView {

    View getView();

    void loadUrl(String url);

    /**
     * Runs the script the session carries (its page title); the callback gets the result.
     */
    void evaluateJavascript(WebViewSession script, ValueCallback<String> callback);

    void evaluate(WebViewSession script, ValueCallback<String> callback);

    void addJavascriptInterface(Object object, String name);

    void destroy();
}
