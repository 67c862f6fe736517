package com.meituan.msc.modules.page.render.webview.impl;

import android.content.Context;
import android.view.View;
import android.webkit.ValueCallback;

import com.meituan.msc.modules.page.render.webview.IWebView;
import com.meituan.msc.modules.page.render.webview.WebViewSession;
import com.meituan.mtwebkit.MTValueCallback;
import com.meituan.mtwebkit.MTWebView;

/**
 * A page's web view backed by the app's own web engine (MTWebView).
 */
public class MTWebViewType implements IWebView {

    private final MTWebView webView;

    public MTWebViewType(Context context) {
        webView = new MTWebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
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
    public void evaluateJavascript(WebViewSession script, final ValueCallback<String> callback) {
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

    @Override
    public void destroy() {
        webView.destroy();
    }
}
