/*
 * Callback contract installed on a TitansWebView with setChromeClient, mirroring
 * android.webkit.WebChromeClient with a TitansWebView in place of WebView. The JavaScript dialogs
 * receive a TaskController, or a TextTask for prompts, instead of the platform result objects.
 * onFilePathsReceived, onFullscreenExit, handleBackPressed, isFullscreen and onWebViewClosed have
 * no platform counterpart.
 */
package com.sankuai.titans.protocol.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;

import com.sankuai.titans.protocol.utils.TaskController;
import com.sankuai.titans.protocol.utils.TextTask;

public interface ChromeClientCallback {
    /**
     * Takes a String[] callback, while onShowFileChooser receives the Uri[] form.
     */
    void onFilePathsReceived(ValueCallback<String[]> callback);

    void onCloseWindow(TitansWebView webView);

    void onProgressChanged(TitansWebView webView, int newProgress);

    void onReceivedIcon(TitansWebView webView, Bitmap icon);

    void onReceivedTitle(TitansWebView webView, String title);

    void onReceivedTouchIconUrl(TitansWebView webView, String url, boolean precomposed);

    /**
     * Both console forms are kept: this one with message, line and source id, and the
     * ConsoleMessage form, which returns a boolean.
     */
    void onConsoleMessage(String message, int lineNumber, String sourceId);

    void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback);

    void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater);

    boolean onConsoleMessage(ConsoleMessage consoleMessage);

    boolean onShowFileChooser(TitansWebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

    /**
     * Following WebChromeClient, returning true from a JS dialog callback says this callback
     * handles the dialog itself.
     */
    boolean onJsAlert(TitansWebView webView, String url, String message, TaskController controller);

    boolean onJsPrompt(TitansWebView webView, String url, String message, String defaultValue, TextTask task);

    boolean onCreateWindow(TitansWebView webView, boolean isDialog, boolean isUserGesture, Message resultMsg);

    @Nullable
    View getVideoLoadingProgressView();

    @Nullable
    Bitmap getDefaultVideoPoster();

    void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater);

    /**
     * There are two overloads, with and without a requested orientation, as on the platform.
     */
    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback);

    void onHideCustomView();

    /**
     * Limited to API 21, the level at which PermissionRequest itself was added.
     */
    @RequiresApi(api = 21)
    void onPermissionRequest(PermissionRequest permissionRequest);

    void onPermissionRequestCanceled(PermissionRequest permissionRequest);

    void onFullscreenExit();

    boolean handleBackPressed();

    boolean isFullscreen();

    void onWebViewClosed(TitansWebView webView);

    boolean onJsConfirm(TitansWebView webView, String url, String message, TaskController controller);

    boolean onJsBeforeUnload(TitansWebView webView, String url, String message, TaskController controller);

    void onRequestFocus(TitansWebView webView);

    void onGeolocationPermissionsHidePrompt();

    boolean onJsTimeout();

    void getVisitedHistory(ValueCallback<String[]> callback);
}
