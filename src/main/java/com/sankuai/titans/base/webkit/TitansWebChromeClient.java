/*
 * Adapts Android's WebChromeClient callbacks onto a ChromeClientCallback, forwarding every
 * override straight to it with no logic of its own. Where a callback carries a WebView, the stored
 * TitansWebView is passed instead, so the receiver sees that wrapper rather than the platform
 * view. JavaScript dialog results are first turned into TaskController or TextTask objects through
 * WebCallbackWrappers. Permission, quota, geolocation and file-chooser handles pass through as
 * platform types. Boolean results come back unchanged from the ChromeClientCallback.
 */
package com.sankuai.titans.base.webkit;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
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

import com.sankuai.titans.protocol.webview.ChromeClientCallback;
import com.sankuai.titans.protocol.webview.TitansWebView;

public class TitansWebChromeClient extends WebChromeClient {

    /**
     * Receives every forwarded event; it must be non-null, because no override checks it before
     * calling it.
     */
    private ChromeClientCallback chromeClientCallback;
    /**
     * Passed to the callback in place of the WebView argument of each event that has one; the
     * WebView instances handed in by the platform are never forwarded.
     */
    private TitansWebView<WebView> webViewCallback;

    public TitansWebChromeClient(TitansWebView<WebView> webViewCallback, ChromeClientCallback chromeClientCallback) {
        this.chromeClientCallback = chromeClientCallback;
        this.webViewCallback = webViewCallback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The progress value is passed on unchanged, so the callback gets the platform's own 0 to
        // 100 range.
        chromeClientCallback.onProgressChanged(webViewCallback, newProgress);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        chromeClientCallback.onReceivedTitle(webViewCallback, title);
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        chromeClientCallback.onReceivedIcon(webViewCallback, icon);
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        chromeClientCallback.onReceivedTouchIconUrl(webViewCallback, url, precomposed);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Custom view events carry no WebView, so the full-screen view and its CustomViewCallback
        // go through exactly as received.
        chromeClientCallback.onShowCustomView(view, callback);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        chromeClientCallback.onShowCustomView(view, requestedOrientation, callback);
    }

    @Override
    public void onHideCustomView() {
        chromeClientCallback.onHideCustomView();
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // The callback's boolean is returned directly; under the WebChromeClient contract, true
        // means the callback will deliver a new WebView through resultMsg.
        return chromeClientCallback.onCreateWindow(webViewCallback, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onRequestFocus(WebView view) {
        chromeClientCallback.onRequestFocus(webViewCallback);
    }

    @Override
    public void onCloseWindow(WebView window) {
        chromeClientCallback.onCloseWindow(webViewCallback);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // The JsResult is wrapped so the callback calls start() to confirm or cancel() to dismiss;
        // returning true tells the WebView the callback handles the dialog itself.
        return chromeClientCallback.onJsAlert(webViewCallback, url, message, WebCallbackWrappers.wrapJsResult(result));
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        return chromeClientCallback.onJsConfirm(webViewCallback, url, message, WebCallbackWrappers.wrapJsResult(result));
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // The prompt result becomes a TextTask: execute(text) confirms with that text, start()
        // confirms with no text and cancel() dismisses the prompt.
        return chromeClientCallback.onJsPrompt(webViewCallback, url, message, defaultValue, WebCallbackWrappers.wrapJsPromptResult(result));
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        return chromeClientCallback.onJsBeforeUnload(webViewCallback, url, message, WebCallbackWrappers.wrapJsResult(result));
    }

    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        chromeClientCallback.onExceededDatabaseQuota(url, databaseIdentifier, currentQuota, estimatedSize, totalUsedQuota, quotaUpdater);
    }

    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
        chromeClientCallback.onReachedMaxAppCacheSize(requiredStorage, quota, quotaUpdater);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        chromeClientCallback.onGeolocationPermissionsShowPrompt(origin, callback);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        chromeClientCallback.onGeolocationPermissionsHidePrompt();
    }

    /**
     * Declared only for Lollipop and later; the PermissionRequest is forwarded unwrapped, so the
     * callback answers it with the platform type directly.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onPermissionRequest(PermissionRequest request) {
        chromeClientCallback.onPermissionRequest(request);
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        chromeClientCallback.onPermissionRequestCanceled(request);
    }

    @Override
    public boolean onJsTimeout() {
        return chromeClientCallback.onJsTimeout();
    }

    /**
     * The older three-argument console overload and the ConsoleMessage overload are forwarded
     * separately, so the callback receives whichever form the platform invokes.
     */
    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
        chromeClientCallback.onConsoleMessage(message, lineNumber, sourceID);
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        return chromeClientCallback.onConsoleMessage(consoleMessage);
    }

    @Nullable
    @Override
    public Bitmap getDefaultVideoPoster() {
        return chromeClientCallback.getDefaultVideoPoster();
    }

    @Nullable
    @Override
    public View getVideoLoadingProgressView() {
        return chromeClientCallback.getVideoLoadingProgressView();
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        chromeClientCallback.getVisitedHistory(callback);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // The ValueCallback is forwarded as the platform type, so the callback itself must deliver
        // the chosen Uri array through it.
        return chromeClientCallback.onShowFileChooser(webViewCallback, filePathCallback, fileChooserParams);
    }
}
