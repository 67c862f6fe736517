/*
 * Adapts Android's WebViewClient callbacks to an IWebViewClient, working like the chrome adapter
 * does for WebChromeClient. Each override drops the platform WebView it receives, passes the
 * stored webView wrapper to clientDelegate, and returns the delegate's boolean or
 * WebResourceResponse unchanged. Resource errors and HTTP auth and SSL handlers are converted
 * through WebClientFactory first. Requests, responses, certificate requests and safe-browsing
 * callbacks are forwarded as platform objects. Each overload pair, the two onReceivedError,
 * shouldInterceptRequest and shouldOverrideUrlLoading forms, goes to two distinct delegate
 * methods.
 */
package com.sankuai.titans.base.webkit;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.ClientCertRequest;
import android.webkit.HttpAuthHandler;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SafeBrowsingResponse;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sankuai.titans.protocol.webcompat.IWebView;
import com.sankuai.titans.protocol.webcompat.IWebViewClient;

/**
 * WebViewClient的包装类,典型的适配器
 * 持有对应的IWebView和IWebViewClient接口,将WebViewClient的操作代理给IWebViewClient实现
 * 同时是对接的关键桥梁
 *
 */
public class WebViewClientDelegate extends WebViewClient {


    private IWebViewClient clientDelegate;
    /**
     * Declared with the raw IWebView type although the constructor takes IWebView<WebView>; it is
     * only passed on, never dereferenced here.
     */
    private IWebView webView;

    public WebViewClientDelegate(IWebView<WebView> webView, IWebViewClient clientDelegate) {
        this.webView = webView;
        this.clientDelegate = clientDelegate;
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        clientDelegate.doUpdateVisitedHistory(webView, url, isReload);
    }

    @Override
    public void onFormResubmission(WebView view, Message dontResend, Message resend) {
        clientDelegate.onResendPostData(webView,dontResend,resend);
    }


    @Override
    public void onLoadResource(WebView view, String url) {
        clientDelegate.onLoadResource(webView,url);
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        clientDelegate.onPageCommitVisible(webView,url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        clientDelegate.onPageFinished(webView, url);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // favicon is whatever icon WebView already holds for this URL, which may be null, and it
        // is passed on as is.
        clientDelegate.onPageStarted(webView, url, favicon);
    }

    @Override
    public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
        clientDelegate.onReceivedClientCertRequest(webView, request);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        clientDelegate.onReceivedError(webView, errorCode, description, failingUrl);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // This newer overload reports per-request failures, including subresources, so it goes to
        // onReceivedRequestError with the error wrapped as ResourceError rather than to the legacy
        // onReceivedError.
        clientDelegate.onReceivedRequestError(webView, request, WebClientFactory.wrapResourceError(error));
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
        clientDelegate.onReceivedHttpAuthRequest(webView,WebClientFactory.wrapHttpAuthHandler(handler),host,realm);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        // The WebViewClient default runs first, then the delegate sees the same request and
        // errorResponse objects.
        super.onReceivedHttpError(view, request, errorResponse);
        clientDelegate.onReceivedHttpError(webView, request, errorResponse);
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
        clientDelegate.onReceivedLoginRequest(webView, realm, account, args);
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        clientDelegate.onReceivedSslError(webView, WebClientFactory.wrapSslErrorHandler(handler), error);
    }

    @Override
    public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
        // Returning false tells the framework the render-process loss was not handled and Android
        // then ends the app process; a delegate that recovers must return true and stop using this
        // WebView.
        return clientDelegate.onRenderProcessGone(webView,detail);
    }

    @Override
    public void onSafeBrowsingHit(WebView view, WebResourceRequest request, int threatType, SafeBrowsingResponse callback) {
        clientDelegate.onSafeBrowsingHit(webView, request, threatType, callback);
    }

    @Override
    public void onScaleChanged(WebView view, float oldScale, float newScale) {
        clientDelegate.onScaleChanged(webView, oldScale, newScale);
    }

    @Override
    public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
        clientDelegate.onFormResubmission(webView, cancelMsg, continueMsg);
    }

    @Override
    public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
        clientDelegate.onUnhandledKeyEvent(webView, event);
    }


    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // A null response from the delegate lets WebView load the resource itself; this callback
        // runs off the UI thread, so the delegate must not touch views here.
        return clientDelegate.shouldInterceptRequest(webView, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String urlParam) {
        return clientDelegate.shouldInterceptRequestLegacy(webView, urlParam);
    }

    @Override
    public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
        // true means WebView will not process this key event itself.
        return clientDelegate.shouldOverrideKeyEvent(webView, event);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // true means the delegate took over the navigation and WebView will not load the URL;
        // false lets the load go ahead.
        return clientDelegate.shouldOverrideUrlLoading(webView, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return clientDelegate.shouldOverrideUrlLoadingLegacy(webView, url);
    }
}
