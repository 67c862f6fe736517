/*
 * Adapts the ChromeClientCallback events of a TitansWebView for a host Activity, either forwarding
 * them to a ChromeEventListener or handling them in place. Progress, titles, custom views, console
 * messages, geolocation and permission requests and file choosing are passed to the listener.
 * JavaScript alert, confirm and prompt calls are answered with AlertDialogs built on the activity.
 * Each dialog path settles its TaskController or TextTask by starting, executing or cancelling it,
 * and cancels it up front when the activity check fails. Prompts whose message carries the bridge
 * prefix are treated as native bridge calls rather than as user prompts.
 */
package com.sankuai.titans.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.widget.EditText;
import com.sankuai.titans.protocol.utils.ActivityChecker;
import com.sankuai.titans.protocol.utils.TaskController;
import com.sankuai.titans.protocol.utils.TextTask;
import com.sankuai.titans.protocol.webview.ChromeClientCallback;
import com.sankuai.titans.protocol.webview.TitansWebView;

class ChromeClientDelegate implements ChromeClientCallback {

    /**
     * Receives every event this class forwards rather than handles itself, and is asked whether a
     * custom view is showing when isFullscreen is called.
     */
    private final ChromeEventListener delegate;

    /**
     * Serves both as the liveness check before any JavaScript dialog and as the dialog's context,
     * since a dialog needs an activity window; only its application context is used for string
     * lookups.
     */
    private Activity activity;

    public ChromeClientDelegate(@NonNull Activity activity, @NonNull ChromeEventListener listener) {
        this.delegate = listener;
        this.activity = activity;
    }

    @Override
    public void onFilePathsReceived(ValueCallback<String[]> valueCallback) {

    }

    @Override
    public void onProgressChanged(TitansWebView view, int newProgress) {
        delegate.reportProgress(view, newProgress);
    }

    @Override
    public void onReceivedTitle(TitansWebView view, String title) {
        String currentTitle = view.getTitle(); //忽略已包含在当前标题中的长标题
        // Example: if the current title is 30 characters long and contains a 25-character new
        // title, the update is dropped. A 20-character title in the same case still passes,
        // because the check needs more than 20 characters.
        if (!TextUtils.isEmpty(currentTitle) && currentTitle.contains(title) && title.length() > 20) {
            return;
        }
        delegate.receiveTitle(view, title);
    }

    @Override
    public void onReceivedIcon(TitansWebView webView, Bitmap icon) {
    }

    @Override
    public void onReceivedTouchIconUrl(final TitansWebView view, final String url,
                                       final boolean precomposed) {
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        delegate.showCustomView(view, callback);
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, WebChromeClient.CustomViewCallback callback) {
        System.out.println("");
    }

    @Override
    public void onHideCustomView() {
        // Hiding the custom view is signalled to the listener through its confirm method.
        delegate.confirm();
    }

    @Override
    public boolean onCreateWindow(TitansWebView view, boolean isDialog, boolean isUserGesture,
                                  Message resultMsg) {
        return false;
    }

    @Override
    public void onCloseWindow(TitansWebView window) {
    }

    @Override
    public boolean onJsAlert(TitansWebView view, String url, String message,
                             final TaskController result) {
        // Cancelling before returning true settles the page's pending alert without any dialog
        // when the activity check fails, so the script is not left waiting.
        if (!ActivityChecker.isActivityAlive(activity)) {
            result.cancel();
            return true;
        }

        Context context = activity.getApplicationContext();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(context.getString(R.string.titans_reminder))
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.titans_sure),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.start();
                            }
                        });
        // With no cancel path, the dialog can only be closed with its button, which starts the
        // controller.
        builder.setCancelable(false);
        // If showing fails, the error is logged and the controller is cancelled so the alert call
        // still completes.
        try {
            builder.show();
        } catch (Exception e) {
            TitansContext.getInstance().getLogger().logError("WebChromeClient", "onJsAlert", e);
            result.cancel();
        }

        return true;
    }

    @Override
    public boolean onJsBeforeUnload(TitansWebView view, String url, String message,
                                    final TaskController result) {
        return false;
    }

    @Override
    public boolean onJsConfirm(TitansWebView view, String url, String message,
                               final TaskController result) {

        if (!ActivityChecker.isActivityAlive(activity)) {
            result.cancel();
            return true;
        }

        Context context = activity.getApplicationContext();

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The positive button starts the controller and the negative button cancels it; the dialog
        // is not cancelable, so these two buttons are its only exits once shown.
        builder.setTitle(context.getString(R.string.titans_reminder))
                .setMessage(message)
                .setPositiveButton(context.getString(R.string.titans_sure),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.start();
                            }
                        }).setNegativeButton(context.getString(R.string.titans_cancel),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                }).setCancelable(false);

        try {
            builder.show();
        } catch (Exception e) {
            TitansContext.getInstance().getLogger().logError("WebChromeClient", "onJsConfirm", e);
            result.cancel();
        }

        return true;
    }

    @Override
    public boolean onJsPrompt(TitansWebView view, String url, String message,
                              String defaultValue, final TextTask result) {
        // Messages with this prefix are bridge calls from the page: they go to the listener as
        // they are and the prompt is cancelled without a dialog. This runs before the activity
        // check, so bridge calls are dispatched even when the check would fail.
        if (message.startsWith("js://_")) {
            this.delegate.handleBridgeCall(message);
            result.cancel();
            return true;
        }

        if (!ActivityChecker.isActivityAlive(activity)) {
            result.cancel();
            return true;
        }

        // The field is prefilled with the page's default value, and its text at click time is what
        // the positive button passes to execute.
        final EditText editText = new EditText(activity);
        editText.setText(defaultValue);

        // Cancel is placed on the neutral button; with the positive button these are the only
        // exits, since the dialog is not cancelable.
        AlertDialog.Builder builder =
                new AlertDialog.Builder(activity)
                        .setTitle(R.string.titans_dialog_title_tips)
                        .setMessage(message)
                        .setView(editText)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.execute(editText.getText().toString());
                            }
                        })
                        .setNeutralButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                        .setCancelable(false);

        // Catches any Throwable, not only exceptions, then logs it and cancels the prompt so the
        // script still gets an answer.
        try {
            builder.show();
        } catch (Throwable e) {
            TitansContext.getInstance().getLogger().logError("WebChromeClient", "onJsPrompt", e);
            result.cancel();
        }
        return true;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // The listener's return value is passed back unchanged.
        return delegate.onConsoleMessage(consoleMessage);
    }

    @Override
    @Nullable
    public Bitmap getDefaultVideoPoster() {
        return null;
    }

    @Override
    @Nullable
    public View getVideoLoadingProgressView() {
        // The video loading view is whatever view the listener returns from getCustomView, which
        // may be null.
        return delegate.getCustomView();
    }

    @Override
    public void onConsoleMessage(String message, int lineNumber, String sourceID) {
    }

    /**
     * Example: an estimate of 5 MB becomes a granted quota of 10 MB; currentQuota and
     * totalUsedQuota do not affect the result.
     */
    @Deprecated
    @SuppressWarnings("deprecation")
    @Override
    public void onExceededDatabaseQuota(String url, String databaseIdentifier,
                                        long currentQuota, long estimatedSize, long totalUsedQuota,
                                        WebStorage.QuotaUpdater quotaUpdater) {
        // double the size
        quotaUpdater.updateQuota(estimatedSize * 2);
    }

    @Deprecated
    @SuppressWarnings("deprecation")
    @Override
    public void onReachedMaxAppCacheSize(long requiredStorage, long quota,
                                         WebStorage.QuotaUpdater quotaUpdater) {
        // Same doubling rule as the database quota: a required size of 3 MB yields a new quota of
        // 6 MB, whatever the current quota is.
        quotaUpdater.updateQuota(requiredStorage * 2);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin,
                                                   GeolocationPermissions.Callback callback) {
        // The origin and its callback go to the listener unchanged, so any answer to the prompt
        // comes from the listener.
        delegate.showGeolocationPrompt(origin, callback);
    }

    @Override
    @RequiresApi(api = 21)
    public void onPermissionRequest(PermissionRequest request) {
        delegate.handlePermissionRequest(request);
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
    }

    @Override
    public void onWebViewClosed(TitansWebView view) {
    }

    @Override
    @RequiresApi(api = 21)
    public boolean onShowFileChooser(TitansWebView mWebView, ValueCallback<Uri[]> filePathCallback,
                                     WebChromeClient.FileChooserParams fileChooserParams) {
        // The listener's boolean is returned as it is, reporting whether the listener took the
        // file request.
        return delegate.showFileChooser(mWebView, filePathCallback, fileChooserParams);
    }

    /**
     * Callbacks the host supplies to act on the events this class forwards;
     * handlePermissionRequest and showFileChooser are marked for API 21 and up, like the callbacks
     * that call them.
     */
    interface ChromeEventListener {
        void confirm();

        void showCustomView(View view, WebChromeClient.CustomViewCallback callback);

        @RequiresApi(api = 21)
        void handlePermissionRequest(PermissionRequest request);

        void reportProgress(TitansWebView view, int progress);

        void receiveTitle(TitansWebView view, String title);

        void handleBridgeCall(String message);

        void showGeolocationPrompt(String origin, GeolocationPermissions.Callback callback);

        boolean onConsoleMessage(ConsoleMessage consoleMessage);

        View getCustomView();

        @RequiresApi(api = 21)
        boolean showFileChooser(TitansWebView webView, ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams params);

        boolean isCustomViewShowing();
    }

    @Override
    public void onFullscreenExit() {

    }

    @Override
    public boolean isFullscreen() {
        // Fullscreen is reported from whether the listener says a custom view is showing.
        return delegate.isCustomViewShowing();
    }

    @Override
    public boolean handleBackPressed() {
        return false;
    }

    @Override
    public void onRequestFocus(TitansWebView webView) {
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
    }

    @Override
    public boolean onJsTimeout() {
        return true;
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
    }
}
