/*
 * Contract between the container's web-view clients and a plugin; each method gets the PageMeta of
 * the page and the event's data. The boolean methods and the two returning a WebResourceResponse
 * let a plugin claim an event. The void ones only inform.
 */
package com.sankuai.titans.protocol.lifecycle;

import android.net.Uri;
import android.net.http.SslError;
import android.webkit.ConsoleMessage;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import com.sankuai.titans.protocol.page.PageMeta;
import com.sankuai.titans.protocol.utils.ResourceError;
import com.sankuai.titans.protocol.utils.TaskHandle;
import com.sankuai.titans.protocol.webview.TitansWebView;

/**
 * What a plugin may do with the web-view events of a page. A true answer (or a response) means
 * the plugin handled the event and the ones after it are not asked.
 */
public interface WebViewInterceptor {

    boolean onPageStarted(PageMeta pageMeta, LoadEventListener loadEvent);

    void onPageFinished(PageMeta pageMeta, String url);

    boolean onUrlChanged(PageMeta pageMeta, NavigationInfo navigationInfo);

    boolean shouldOverrideUrlLoading(PageMeta pageMeta, NavigationInfo navigationInfo);

    /**
     * A non-null response is served instead of loading the url; null leaves the load to later
     * plugins or the web view.
     */
    WebResourceResponse interceptUrl(PageMeta pageMeta, String url);

    WebResourceResponse interceptRequest(PageMeta pageMeta, WebResourceRequest request);

    void onReceivedError(PageMeta pageMeta, WebResourceRequest request, ResourceError resourceCallback);

    void onReceivedHttpError(PageMeta pageMeta, WebResourceRequest request, WebResourceResponse errorResponse);

    boolean onReceivedSslError(PageMeta pageMeta, TaskHandle handler, SslError error);

    boolean onConsoleMessage(PageMeta pageMeta, ConsoleMessage consoleMessage);

    /**
     * As with WebChromeClient, returning true means the plugin owns the chooser and must answer
     * filePathCallback itself, even with null when the user cancels.
     */
    boolean onShowFileChooser(PageMeta pageMeta, TitansWebView view, ValueCallback<Uri[]> filePathCallback,
                              WebChromeClient.FileChooserParams fileChooserParams);

    void onPageDestroy(PageMeta pageMeta);
}
