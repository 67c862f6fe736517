/*
 * Loads the page from the url extra at the end of onCreate, after the bridge handlers are
 * registered and the view is set, so the handlers exist before the page can call them. initialUrl
 * stays null when no url was given.
 */
package com.meituan.banma.starfire.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meituan.banma.starfire.common.activity.CommonBaseActivity;
import com.meituan.banma.starfire.jsbridge.JsBridgeWebView;

/**
 * H5 page container: a full-screen JsBridgeWebView with the app's H5 bridge handlers; the page's
 * bridge prompts reach them, and the bridge script is injected once a page has loaded.
 * Subclasses load their page (kept in initialUrl) into webView.
 */
public class CommonActivity extends CommonBaseActivity {
    protected JsBridgeWebView webView;
    protected String initialUrl;

    /**
     * Starts the activity without flags, so the context is expected to be an Activity.
     */
    public static void launch(Context context, String url) {
        Intent intent = new Intent(context, CommonActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new JsBridgeWebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // DOM storage lets pages use localStorage and sessionStorage.
        settings.setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The bridge script is injected after every finished page, so navigating to
                // another page injects it again.
                webView.injectJsBridge();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                // A message the bridge recognizes is answered with confirm, so no prompt dialog
                // appears. Other prompts fall through to the default handling.
                if (webView.handleMessage(message)) {
                    result.confirm();
                    return true;
                }
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
        // Handlers are registered on the view before any page loads.
        initJsHandlers(webView);
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            initialUrl = url;
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Back navigates web history first and closes the activity only when none remains.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Destroys the WebView before the activity goes away, releasing its resources.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
