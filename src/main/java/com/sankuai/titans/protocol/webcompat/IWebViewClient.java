/*
 * Declares the client callbacks for page loads, history, errors, authentication, SSL, safe
 * browsing, key events, and URL and request interception. They are shaped like
 * android.webkit.WebViewClient but take IWebView. Handlers and errors come as the container's
 * Marker, VisibilityListener and ResourceError types. Several callbacks come as a pair, with a
 * Legacy variant taking a plain URL string.
 */
package com.sankuai.titans.protocol.webcompat;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.sankuai.titans.protocol.utils.Marker;
import com.sankuai.titans.protocol.utils.ResourceError;
import com.sankuai.titans.protocol.utils.VisibilityListener;

/**
 * The container's web-view client, called with the container's IWebView instead of the platform
 * view.
 */
public interface IWebViewClient {

    void doUpdateVisitedHistory(IWebView view, String url, boolean isReload);

    /**
     * One of dontResend or resend must be sent to answer the resubmission, as in the platform
     * callback. The same applies to onFormResubmission.
     */
    void onResendPostData(IWebView view, Message dontResend, Message resend);

    void onPageFinished(IWebView view, String url);

    void onPageCommitVisible(IWebView view, String url);

    void onLoadResource(IWebView view, String url);

    void onPageStarted(IWebView view, String url, Bitmap favicon);

    void onReceivedClientCertRequest(IWebView view, ClientCertRequest request);

    /**
     * This callback reports a page-level error as a code and description. onReceivedRequestError
     * reports a per-request error with a ResourceError.
     */
    void onReceivedError(IWebView view, int errorCode, String description, String failingUrl);

    void onReceivedRequestError(IWebView view, WebResourceRequest request, ResourceError error);

    void onReceivedHttpAuthRequest(IWebView view, Marker handler, String host, String realm);

    void onReceivedHttpError(IWebView view, WebResourceRequest request, WebResourceResponse errorResponse);

    void onReceivedLoginRequest(IWebView view, String realm, String account, String args);

    void onReceivedSslError(IWebView view, VisibilityListener handler, SslError error);

    /**
     * As in WebViewClient, returning true says the client dealt with the lost renderer, while
     * false lets the app process end with it.
     */
    boolean onRenderProcessGone(IWebView view, RenderProcessGoneDetail detail);

    void onSafeBrowsingHit(IWebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback);

    void onScaleChanged(IWebView view, float oldScale, float newScale);

    void onFormResubmission(IWebView view, Message dontResend, Message resend);

    void onUnhandledKeyEvent(IWebView view, KeyEvent event);

    /**
     * A non-null response is served in place of the network load and null lets the request
     * proceed. The Legacy variant receives only the URL.
     */
    WebResourceResponse shouldInterceptRequest(IWebView view, WebResourceRequest request);

    WebResourceResponse shouldInterceptRequestLegacy(IWebView view, String url);

    boolean shouldOverrideKeyEvent(IWebView view, KeyEvent event);

    /**
     * Returning true keeps the web view from loading the URL itself, and the Legacy variant
     * receives only the URL string.
     */
    boolean shouldOverrideUrlLoading(IWebView view, WebResourceRequest request);

    boolean shouldOverrideUrlLoadingLegacy(IWebView view, String url);
}
