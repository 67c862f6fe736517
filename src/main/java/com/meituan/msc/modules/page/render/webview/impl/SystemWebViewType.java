/*
 * Wraps the system WebView as a page's IWebView: each method passes straight to that view, which
 * gets JavaScript and file access when it is made.
 */
package com.meituan.msc.modules.page.render.webview.impl;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meituan.msc.modules.page.render.webview.IWebView;
import com.meituan.msc.modules.page.render.webview.WebViewSession;

/**
 * A page's web view backed by the system WebView.
 */
public class SystemWebViewType implements IWebView {

    private final WebView webView;

    public SystemWebViewType(Context context) {
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void evaluateJavascript(WebViewSession script, ValueCallback<String> callback) {
        // The script is the session's page title; the callback goes to the platform as is, null
        // included.
        webView.evaluateJavascript(script.buildPageTitle(false), callback);
    }

    @Override
    public void evaluate(WebViewSession script, ValueCallback<String> callback) {
        evaluateJavascript(script, callback);
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }

    @Override
    public void destroy() {
        webView.destroy();
    }
}
