package com.meituan.msc.modules.page.render.webview;

import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebViewClient;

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

    /**
     * The client that answers the page's requests and hears its page loads.
     */
    void setWebViewClient(WebViewClient client);

    void destroy();
}
