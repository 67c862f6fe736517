/*
 * Installed on a system WebView, the client forwards each loading callback to the
 * WebClientListener with the Titans wrapper in place of the platform view, so listeners see only
 * TitansWebView. Handler and error objects are wrapped through WebCallbackWrappers before they
 * reach the listener. Request-based callbacks that depend on newer platform types are guarded by
 * SDK checks and are not forwarded on older systems.
 */
package com.sankuai.titans.base.webkit;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sankuai.titans.protocol.webview.TitansWebView;
import com.sankuai.titans.protocol.webview.WebClientListener;

/**
 * The system WebViewClient that hands the page's loading events to a {@link WebClientListener}.
 */
public class TitansWebViewClient extends WebViewClient {

    /**
     * The Titans wrapper passed to the listener in every callback; the WebView argument the
     * platform supplies is not forwarded.
     */
    private final TitansWebView<WebView> webViewCallback;
    private final WebClientListener listener;

    public TitansWebViewClient(TitansWebView<WebView> webViewCallback, WebClientListener listener) {
        this.webViewCallback = webViewCallback;
        this.listener = listener;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return listener.shouldOverrideUrlLoading(webViewCallback, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // From N on the request form goes to the listener; below N the superclass default handles
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return listener.shouldOverrideUrlLoading(webViewCallback, request);
        }
        return super.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        listener.onPageStarted(webViewCallback, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        listener.onPageFinished(webViewCallback, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        listener.onLoadResource(webViewCallback, url);
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        listener.onPageCommitVisible(webViewCallback, url);
    }

    /**
     * The platform calls this on a background thread, not the UI thread, so listeners must not
     * touch views here.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return listener.shouldInterceptRequest(webViewCallback, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return listener.shouldInterceptRequest(webViewCallback, request);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        listener.onReceivedError(webViewCallback, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // The WebResourceError getters exist from M on, so older systems skip this form and rely
        // on the code-and-description form above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            listener.onReceivedError(webViewCallback, request, WebCallbackWrappers.wrapResourceError(error));
        }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            listener.onReceivedHttpError(webViewCallback, request, errorResponse);
        }
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // The SSL handler is wrapped so the listener can proceed or cancel the load without the
        // platform handler type.
        listener.onReceivedSslError(webViewCallback, WebCallbackWrappers.wrapSslErrorHandler(handler), error);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        // The auth handler is wrapped the same way; host and realm name the credentials being
        // asked for.
        listener.onReceivedHttpAuthRequest(webViewCallback, WebCallbackWrappers.wrapHttpAuthHandler(handler), host, realm);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        // Fires for each history entry, with isReload true when the same entry is reloaded.
        listener.doUpdateVisitedHistory(webViewCallback, url, isReload);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        listener.onScaleChanged(webViewCallback, oldScale, newScale);
    }
}
