/*
 * Bundles web page callbacks that mostly take a PageContext. Two methods intercept loads and
 * return a WebResourceResponse, several report page events and errors, and the boolean methods
 * decide whether a request, SSL error or file chooser is handled.
 */
package com.sankuai.titans.protocol.lifecycle;

import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.sankuai.titans.protocol.context.PageContext;
import com.sankuai.titans.protocol.utils.ResourceError;
import com.sankuai.titans.protocol.utils.VisibilityListener;
import com.sankuai.titans.protocol.webcompat.WebViewDelegate;

public interface WebClientCallbacks {

    /**
     * There are two interception entry points: this one gets the full WebResourceRequest, and
     * shouldInterceptUrl gets only the URL string.
     */
    WebResourceResponse shouldInterceptRequest(PageContext context, WebResourceRequest request);

    WebResourceResponse shouldInterceptUrl(PageContext context, String url);

    void onPageLoadStarted(PageContext context);

    void onReceivedHttpError(PageContext context, WebResourceRequest request, WebResourceResponse errorResponse);

    void onReceivedError(PageContext context, WebResourceRequest request, ResourceError error);

    /**
     * Reports an error by URL, numeric code and description, where onReceivedError carries a
     * request and a ResourceError.
     */
    void onReceivedErrorCode(PageContext context, String failingUrl, int errorCode, String description);

    void onReceivedIcon(PageContext context, String pageUrl, Bitmap icon);

    void onHistoryChanged(PageContext context, String url, boolean isReload);

    /**
     * The only callback here that gets neither a PageContext nor a WebViewDelegate, just the
     * console message.
     */
    boolean onConsoleMessage(ConsoleMessage consoleMessage);

    /**
     * The handler receives a mutable RequestInfo, whose setUrl and setReferer change the object it
     * was given.
     */
    boolean shouldOverrideRequest(PageContext context, RequestInfo info);

    boolean shouldOverrideSecureRequest(PageContext context, SecureRequestInfo info);

    /**
     * A VisibilityListener with onShow and onHide is passed along with the SslError.
     */
    boolean onReceivedSslError(PageContext context, VisibilityListener visibilityListener, SslError sslError);

    /**
     * Gets a WebViewDelegate instead of a PageContext; the ValueCallback takes the chosen file
     * Uris.
     */
    boolean onShowFileChooser(WebViewDelegate webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

    void onPageNavigated(PageContext context, String url);

}
