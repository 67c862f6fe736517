/*
 * Adapts Android's WebChromeClient callbacks to an IWebChromeClient, so the host code sees the
 * IWebView wrapper rather than the platform WebView. Each override forwards straight to
 * chromeDelegate and returns its result unchanged. Where a callback carries a WebView, that
 * argument is dropped and the stored webViewDelegate is passed instead. JsResult and
 * JsPromptResult objects are turned into listener interfaces through WebClientFactory before
 * forwarding. Permission, geolocation, quota, file-chooser and custom-view callbacks pass the
 * platform objects through as they are, and both fields are set once in the constructor and never
 * reassigned here.
 */
package com.sankuai.titans.base.webkit;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;

import com.sankuai.titans.protocol.webcompat.IWebChromeClient;
import com.sankuai.titans.protocol.webcompat.IWebView;

/**
 * WebViewChromeClient的包装类,典型的适配器
 * 持有对应的IWebView和IWebChromeClient接口,将WebView的操作代理给IWebChromeClient实现
 *
 */
public class WebChromeDelegate extends WebChromeClient {

    /**
     * Receives every callback, so a null here would make each override throw NullPointerException
     * the first time WebView calls it.
     */
    private IWebChromeClient chromeDelegate;
    /**
     * Passed in place of the platform WebView argument, so every forwarded callback names this
     * same wrapper whichever WebView instance fired it.
     */
    private IWebView<WebView> webViewDelegate;

    /**
     * WebClientFactory.createChromeClient supplies these two values, in this order, through
     * getOrCreateByReflection.
     */
    public WebChromeDelegate(IWebView<WebView> webViewDelegate, IWebChromeClient chromeDelegate) {
        this.webViewDelegate = webViewDelegate;
        this.chromeDelegate = chromeDelegate;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        return chromeDelegate.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView() {
        return chromeDelegate.getVideoLoadingProgressView();
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        chromeDelegate.onRequestFileAccess(callback);
    }

    @Override
    public void onCloseWindow(WebView window) {
        chromeDelegate.onCloseWindow(webViewDelegate);
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        chromeDelegate.onUpdateLocation(message, lineNumber, sourceID);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // The delegate's boolean goes back to WebView unchanged; true tells the platform the
        // message was handled.
        return chromeDelegate.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // resultMsg is forwarded untouched, so a delegate that returns true must attach the new
        // WebView to it and send it itself.
        return chromeDelegate.onCreateWindow(webViewDelegate, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        chromeDelegate.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        chromeDelegate.onWebViewDetached();
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        chromeDelegate.onGeolocationPermissionsShowPrompt(origin,callback);
    }

    @Override
    public void onHideCustomView() {
        chromeDelegate.onHideCustomView();
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // The JsResult becomes a StateListener where onStart() cancels and onStop() confirms; when
        // the delegate returns true, WebView waits for one of those calls before the script
        // continues.
        return chromeDelegate.onJsAlert(webViewDelegate, url, message, WebClientFactory.wrapJsResult(result));
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        // Uses the same StateListener mapping, so onStop() lets the page unload and onStart()
        // keeps the user on the page.
        return chromeDelegate.onJsBeforeUnload(webViewDelegate, url, message, WebClientFactory.wrapJsResult(result));
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // With that mapping, onStop() makes window.confirm() return true in the page and onStart()
        // makes it return false.
        return chromeDelegate.onJsConfirm(webViewDelegate, url, message, WebClientFactory.wrapJsResult(result));
    }

    /**
     * The result is wrapped as a UrlListener. onUrlChanged("abc") makes window.prompt() return
     * "abc", onStop() confirms without a value, and onStart() makes the prompt return null.
     */
    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        return chromeDelegate.onJsPrompt(webViewDelegate, url, message, defaultValue, WebClientFactory.wrapJsPromptResult(result));
    }

    @Override
    public boolean onJsTimeout() {
        return chromeDelegate.onBackPressed();
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // The PermissionRequest is handed over without wrapping, so the delegate grants or denies
        // it directly on the platform object.
        chromeDelegate.onPermissionRequest(request);
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        chromeDelegate.onPermissionRequestCanceled(request);
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // newProgress is WebView's 0 to 100 load progress, forwarded without scaling.
        chromeDelegate.onProgressChanged(webViewDelegate, newProgress);
    }

    @Override
    public void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        chromeDelegate.onReachedMaxAppCacheSize(spaceNeeded,totalUsedQuota,quotaUpdater);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        chromeDelegate.onReceivedIcon(webViewDelegate, icon);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        chromeDelegate.onReceivedTitle(webViewDelegate, title);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        chromeDelegate.onReceivedTouchIconUrl(webViewDelegate, url, precomposed);
    }

    @Override
    public void onRequestFocus(WebView view) {
        chromeDelegate.onDestroyWebView(webViewDelegate);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        // The three-argument platform overload maps here and the older two-argument one maps to
        // onShowCustomViewLegacy, so the delegate can tell the two entry points apart.
        chromeDelegate.onShowCustomView(view, requestedOrientation, callback);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        chromeDelegate.onShowCustomViewLegacy(view, callback);
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // A delegate that returns true owns filePathCallback and must call onReceiveValue on it,
        // with null to cancel; false tells WebView the chooser was not handled.
        return chromeDelegate.onShowFileChooser(webViewDelegate, filePathCallback, fileChooserParams);
    }
}
