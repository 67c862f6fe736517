/*
 * Receives the load, error, security and input events of a TitansWebView once it is installed with
 * setWebViewClient. Several events come in two forms, one taking a String URL or int error code
 * and one taking a WebResourceRequest. The request forms carry @RequiresApi levels (LOLLIPOP, M,
 * N), so calls to them need a version check. onRenderProcessGone (O) and onSafeBrowsingHit (O_MR1)
 * are gated the same way.
 */
package com.sankuai.titans.protocol.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.sankuai.titans.protocol.utils.HttpAuthHandler2;
import com.sankuai.titans.protocol.utils.ResourceError;
import com.sankuai.titans.protocol.utils.TaskHandle;

/**
 * Loading callbacks for a TitansWebView. Names follow android.webkit.WebViewClient, with
 * TitansWebView in place of WebView. HttpAuthHandler2, TaskHandle and ResourceError take the
 * place of the platform handler types.
 */
public interface WebClientListener {

    /**
     * Following WebViewClient, returning true keeps the key from the view, and keys the view does
     * not handle go to onUnhandledKeyEvent.
     */
    boolean shouldOverrideKeyEvent(TitansWebView view, KeyEvent event);

    void onUnhandledKeyEvent(TitansWebView view, KeyEvent event);

    void doUpdateVisitedHistory(TitansWebView view, String url, boolean isReload);

    void onFormResubmission(TitansWebView view, Message dontResend, Message resend);

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    void onReceivedClientCertRequest(TitansWebView view, ClientCertRequest request);

    void onReceivedHttpAuthRequest(TitansWebView view, HttpAuthHandler2 handler, String host, String realm);

    @RequiresApi(api = Build.VERSION_CODES.O_MR1)
    void onSafeBrowsingHit(TitansWebView view, WebResourceRequest request, int HEAD, SafeBrowsingResponse response);

    @RequiresApi(api = Build.VERSION_CODES.M)
    void onReceivedHttpError(TitansWebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse);

    void onScaleChanged(TitansWebView view, float oldScale, float newScale);

    @RequiresApi(api = Build.VERSION_CODES.M)
    void onReceivedError(TitansWebView view, WebResourceRequest request, ResourceError error);

    /**
     * Both shouldInterceptRequest forms return a WebResourceResponse. Following WebViewClient,
     * returning null lets the view load the resource itself.
     */
    WebResourceResponse shouldInterceptRequest(TitansWebView view, String url);

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    WebResourceResponse shouldInterceptRequest(TitansWebView view, WebResourceRequest request);

    /**
     * Returning true, as in WebViewClient, takes the navigation away from the view. The
     * WebResourceRequest overload needs API 24 (N).
     */
    boolean shouldOverrideUrlLoading(TitansWebView view, String url);

    @RequiresApi(api = Build.VERSION_CODES.O)
    boolean onRenderProcessGone(TitansWebView view, RenderProcessGoneDetail detail);

    @RequiresApi(api = Build.VERSION_CODES.N)
    boolean shouldOverrideUrlLoading(TitansWebView view, WebResourceRequest request);

    void onPageCommitVisible(TitansWebView webView, String url);

    void onReceivedAuthRequest(TitansWebView view, String host, String realm, String args);

    void onCreateWindowRequest(TitansWebView view, Message resultMsg, Message dontResend);

    void onPageStarted(TitansWebView view, String url, Bitmap favicon);

    void onPageFinished(TitansWebView view, String url);

    void onLoadResource(TitansWebView view, String url);

    /**
     * Int-code error callback, kept beside the ResourceError form that needs API 23.
     */
    void onReceivedError(TitansWebView view, int errorCode, String description, String failingUrl);

    void onReceivedSslError(TitansWebView view, TaskHandle handler, SslError error);

    /**
     * The one member that is not an event: it returns a long timeout, and this interface fixes no
     * unit for it.
     */
    long getRequestTimeout();
}
