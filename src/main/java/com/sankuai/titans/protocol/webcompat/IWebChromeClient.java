/*
 * Declares the chrome-side callbacks a page's web view delivers to the container: JS dialogs,
 * console and progress reports, titles and icons, new and closed windows, custom views, file
 * choosers, and permission and quota requests. The methods pass IWebView where the platform
 * WebChromeClient passes its WebView. Alongside the platform-shaped callbacks sit container
 * lifecycle hooks for detaching and destroying the web view.
 */
package com.sankuai.titans.protocol.webcompat;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;

import com.sankuai.titans.protocol.utils.StateListener;
import com.sankuai.titans.protocol.utils.UrlListener;

/**
 * The container's chrome client, called with the container's IWebView instead of the platform
 * view; JS dialogs are answered through StateListener / UrlListener.
 */
public interface IWebChromeClient {

    Bitmap getDefaultVideoPoster();

    View getVideoLoadingProgressView();

    void onRequestFileAccess(ValueCallback<String[]> callback);

    void onCloseWindow(IWebView view);

    void onUpdateLocation(String message, int lineNumber, String sourceID);

    boolean onConsoleMessage(ConsoleMessage consoleMessage);

    /**
     * As with WebChromeClient, returning true means the client creates the new window and sends
     * resultMsg carrying it.
     */
    boolean onCreateWindow(IWebView view, boolean isDialog, boolean isUserGesture, Message resultMsg);

    /**
     * The quotaUpdater must be told the new quota before the storage request can go on, as on the
     * platform.
     */
    void onExceededDatabaseQuota(String url, String databaseIdentifier, long currentQuota, long estimatedSize,
                                 long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater);

    void onWebViewDetached();

    void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback);

    void onHideCustomView();

    /**
     * As with WebChromeClient, returning true means the client shows the dialog and must answer it
     * through the listener. False leaves the default handling.
     */
    boolean onJsAlert(IWebView view, String url, String message, StateListener result);

    boolean onJsBeforeUnload(IWebView view, String url, String message, StateListener result);

    boolean onJsConfirm(IWebView view, String url, String message, StateListener result);

    /**
     * The prompt dialog is the only one with a defaultValue, and its answer goes through a
     * UrlListener rather than a StateListener.
     */
    boolean onJsPrompt(IWebView view, String url, String message, String defaultValue, UrlListener result);

    boolean onBackPressed();

    void onPermissionRequest(PermissionRequest request);

    void onPermissionRequestCanceled(PermissionRequest request);

    void onProgressChanged(IWebView view, int newProgress);

    void onReachedMaxAppCacheSize(long spaceNeeded, long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater);

    void onReceivedIcon(IWebView view, Bitmap icon);

    void onReceivedTitle(IWebView view, String title);

    void onReceivedTouchIconUrl(IWebView view, String url, boolean precomposed);

    void onDestroyWebView(IWebView view);

    /**
     * There are two custom-view entry points: this one carries the requested screen orientation
     * and onShowCustomViewLegacy does not, matching the platform's two overloads.
     */
    void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback);

    void onShowCustomViewLegacy(View view, WebChromeClient.CustomViewCallback callback);

    /**
     * As with WebChromeClient, returning true obliges the client to invoke filePathCallback later,
     * with null when the user cancels.
     */
    boolean onShowFileChooser(IWebView view, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
}
