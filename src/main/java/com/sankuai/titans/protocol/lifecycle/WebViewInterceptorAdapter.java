/*
 * Default WebViewInterceptor that claims no event. Each boolean hook returns false, each response
 * hook returns null and each void hook does nothing, so a container asking plugins in turn moves
 * past this one. Plugins extend it and override only the hooks they use.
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
 * A WebViewInterceptor that handles nothing; plugins override the events they need.
 */
public abstract class WebViewInterceptorAdapter implements WebViewInterceptor {

    @Override
    public boolean onPageStarted(PageMeta pageMeta, LoadEventListener loadEvent) {
        // false lets later plugins and the container's own handling of the page start run.
        return false;
    }

    @Override
    public void onPageFinished(PageMeta pageMeta, String url) {
    }

    @Override
    public boolean onUrlChanged(PageMeta pageMeta, NavigationInfo navigationInfo) {
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(PageMeta pageMeta, NavigationInfo navigationInfo) {
        // false leaves the navigation to the web view and to later plugins.
        return false;
    }

    @Override
    public WebResourceResponse interceptUrl(PageMeta pageMeta, String url) {
        // null means no substitute response, so the url loads normally unless another plugin
        // answers.
        return null;
    }

    @Override
    public WebResourceResponse interceptRequest(PageMeta pageMeta, WebResourceRequest request) {
        return null;
    }

    @Override
    public void onReceivedError(PageMeta pageMeta, WebResourceRequest request, ResourceError resourceCallback) {
    }

    @Override
    public void onReceivedHttpError(PageMeta pageMeta, WebResourceRequest request, WebResourceResponse errorResponse) {
    }

    @Override
    public boolean onReceivedSslError(PageMeta pageMeta, TaskHandle handler, SslError error) {
        // false leaves the SSL error to later plugins and to what the container does when none
        // claims it.
        return false;
    }

    @Override
    public boolean onConsoleMessage(PageMeta pageMeta, ConsoleMessage consoleMessage) {
        return false;
    }

    @Override
    public boolean onShowFileChooser(PageMeta pageMeta, TitansWebView view, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        // false reports the chooser as not handled, so this adapter never has to answer
        // filePathCallback.
        return false;
    }

    @Override
    public void onPageDestroy(PageMeta pageMeta) {
    }
}
