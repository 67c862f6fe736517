/*
 * Wraps an MTWebView as a page's IWebView. The constructor turns on JavaScript and file access,
 * scripts are run as the session's page title, and each JS result is relayed to the platform
 * callback through an MTValueCallback. A page load can be stopped by the debug hook before it
 * reaches the engine.
 */
package com.meituan.msc.modules.page.render.webview.impl;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meituan.msc.dev.aop.WebViewDebugAop;
import com.meituan.msc.modules.page.render.webview.IWebView;
import com.meituan.msc.modules.page.render.webview.WebViewSession;
import com.meituan.mtwebkit.MTValueCallback;
import com.meituan.mtwebkit.MTWebView;

/**
 * A page's web view backed by the app's own web engine (MTWebView).
 */
public class MTWebViewType implements IWebView {

    private final Context context;
    private final MTWebView webView;
    /**
     * Stays -1 until setPageId is called; MSCWebViewRenderer.init sets it to the renderer's view
     * id.
     */
    private int pageId = -1;

    public MTWebViewType(Context context) {
        this.context = context;
        webView = new MTWebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
    }

    /**
     * The activity the web view was made for; null when it was made on another context.
     */
    public Activity getActivity() {
        return context instanceof Activity ? (Activity) context : null;
    }

    public MTWebView getWebView() {
        return webView;
    }

    public int getPageId() {
        return pageId;
    }

    public void setPageId(int pageId) {
        this.pageId = pageId;
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void loadUrl(String url) {
        // The debug hook sees the web view and URL first; when its answer does not proceed,
        // nothing is loaded.
        if (!WebViewDebugAop.hookWebViewRender(this, url).proceed) {
            return;
        }
        webView.loadUrl(url);
    }

    @Override
    public void evaluateJavascript(WebViewSession script, final ValueCallback<String> callback) {
        // buildPageTitle(false) gives the script text. A null callback stays null, so no relay is
        // made; otherwise the engine's result goes on to the caller unchanged.
        webView.evaluateJavascript(script.buildPageTitle(false), callback == null ? null : new MTValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                callback.onReceiveValue(value);
            }
        });
    }

    @Override
    public void evaluate(WebViewSession script, ValueCallback<String> callback) {
        evaluateJavascript(script, callback);
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    /**
     * Set on the kernel, the system WebView that is the web view's first child.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        ((WebView) webView.getChildAt(0)).setWebViewClient(client);
    }

    @Override
    public void destroy() {
        webView.destroy();
    }
}
