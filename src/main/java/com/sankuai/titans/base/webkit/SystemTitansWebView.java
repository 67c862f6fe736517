/*
 * Adapts an android.webkit.WebView to the TitansWebView interface. Most methods forward straight
 * to the wrapped view, while a few keep Titans state in fields of their own: the JS handler list,
 * the chrome and web clients, and the swipe flag. Setting a client here only stores it for the
 * getters; this class does not pass it to the WebView, so whoever builds the page must install the
 * platform clients on the real view.
 */
package com.sankuai.titans.base.webkit;

import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.util.SparseArray;
import android.view.ActionMode;
import android.view.DragEvent;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStructure;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebSettings;
import com.sankuai.titans.protocol.webenv.CookieBridge;
import com.sankuai.titans.protocol.utils.ErrorInfo;
import com.sankuai.titans.protocol.utils.PerformanceListener;
import java.util.List;
import java.util.Map;
import android.webkit.WebView;

import com.sankuai.titans.protocol.webview.ChromeClientCallback;
import com.sankuai.titans.protocol.webview.TitansWebView;
import com.sankuai.titans.protocol.webview.WebClientListener;

import java.util.ArrayList;

/**
 * The system WebView seen as a {@link TitansWebView}: every call goes to the wrapped view; the
 * Titans-only parts (clients, JS handlers, swipe) are kept here.
 */
public class SystemTitansWebView implements TitansWebView<WebView> {

    /**
     * The wrapped view, fixed at construction; getRealView hands it out for calls the interface
     * does not forward.
     */
    private final WebView webView;
    /**
     * Registered handlers with no nulls or duplicates; getJsHandlers returns this live list
     * itself, not a copy.
     */
    private final List<PerformanceListener> jsHandlers = new ArrayList<>();
    /**
     * Stored only; setChromeClient does not change the wrapped view's own WebChromeClient.
     */
    private ChromeClientCallback chromeClient;
    private WebClientListener webViewClient;
    /**
     * Starts true and changes only through setSwipeEnabled; it has no effect on the wrapped view,
     * callers read it with isSwipeEnabled.
     */
    private boolean swipeEnabled = true;

    public SystemTitansWebView(WebView webView) {
        this.webView = webView;
    }

    public boolean isSwipeEnabled() {
        return swipeEnabled;
    }

    @Override
    public Handler getHandler() {
        // A View's handler is null while the view is not attached to a window.
        return webView.getHandler();
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return webView.getAccessibilityClassName();
    }

    @Override
    public boolean onCheckIsTextEditor() {
        return webView.onCheckIsTextEditor();
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return webView.requestFocus(direction, previouslyFocusedRect);
    }

    @Override
    public void setBackgroundColor(int in) {
        webView.setBackgroundColor(in);
    }

    @Override
    public ActionMode startActionMode(ActionMode.Callback callback) {
        return webView.startActionMode(callback);
    }

    /**
     * Typed action modes exist from API 23, hence the annotation; older systems must use the
     * one-argument form.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public ActionMode startActionMode(ActionMode.Callback callback, int type) {
        return webView.startActionMode(callback, type);
    }

    @Override
    public boolean canGoBack() {
        return webView.canGoBack();
    }

    @Override
    public void goBack() {
        webView.goBack();
    }

    @Override
    public boolean onDragEvent(DragEvent event) {
        return webView.onDragEvent(event);
    }

    @Override
    public void setOnLongClickListener(View.OnLongClickListener listener) {
        webView.setOnLongClickListener(listener);
    }

    @Override
    public boolean performLongClick() {
        return webView.performLongClick();
    }

    @Override
    public void removeAllViews() {
        webView.removeAllViews();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return webView.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
        return webView.onKeyMultiple(keyCode, repeatCount, event);
    }

    @Override
    public void onProvideAutofillVirtualStructure(ViewStructure structure, int flags) {
        webView.onProvideAutofillVirtualStructure(structure, flags);
    }

    @Override
    public WebSettings getSettings() {
        // Returns the view's live settings object, so changes apply to this WebView directly.
        return webView.getSettings();
    }

    @Override
    public void onProvideVirtualStructure(ViewStructure structure) {
        webView.onProvideVirtualStructure(structure);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return webView.onKeyDown(keyCode, event);
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return webView.shouldDelayChildPressedState();
    }

    @Override
    public void setScrollBarStyle(int style) {
        webView.setScrollBarStyle(style);
    }

    @Override
    public void stopLoading() {
        webView.stopLoading();
    }

    @Override
    public float getScale() {
        return webView.getScale();
    }

    @Override
    public int getContentHeight() {
        // Content height in CSS pixels, before scaling; multiply by getScale for view pixels.
        return webView.getContentHeight();
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        webView.setOnClickListener(listener);
    }

    @Override
    public void pause() {
        // Maps to onPause, which pauses this view's processing but not JavaScript timers, which
        // are shared across the process.
        webView.onPause();
    }

    @Override
    public WebBackForwardList restoreState(Bundle inState) {
        return webView.restoreState(inState);
    }

    /**
     * The raw Map is passed through as is; WebView expects String keys and values in the extra
     * headers.
     */
    @Override
    public void loadUrl(String url, Map extraHeaders) {
        webView.loadUrl(url, extraHeaders);
    }

    @Override
    public List<PerformanceListener> getJsHandlers() {
        return jsHandlers;
    }

    @Override
    public void onFinishTemporaryDetach() {
        webView.onFinishTemporaryDetach();
    }

    @Override
    public void clearHistory() {
        // Empties the back/forward list, so canGoBack stays false until a new navigation.
        webView.clearHistory();
    }

    @Override
    public void removeJsHandler(PerformanceListener handler) {
        jsHandlers.remove(handler);
    }

    /**
     * resumeTimers acts on every WebView in the process, not only this one.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void resumeTimers() {
        webView.resumeTimers();
    }

    @Override
    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    @Override
    public void evaluateJavascript(String script, ValueCallback callback) {
        // WebView requires this call on its UI thread; the callback gets the script's result as
        // JSON text.
        webView.evaluateJavascript(script, callback);
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        return webView.requestChildRectangleOnScreen(child, rect, immediate);
    }

    /**
     * Answers by whether the whole view is shown; virtualId is not consulted, so every virtual id
     * gets the same answer.
     */
    @Override
    public boolean isVisibleToUserForAutofill(int virtualId) {
        return webView.isShown();
    }

    @Override
    public WebClientListener getWebViewClient() {
        return webViewClient;
    }

    @Override
    public void onStartTemporaryDetach() {
        webView.onStartTemporaryDetach();
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        return webView.onHoverEvent(event);
    }

    @Override
    public WebBackForwardList saveState(Bundle outState) {
        return webView.saveState(outState);
    }

    @Override
    public void destroy() {
        // The wrapped view must not be used after destroy; it is meant to be called once the view
        // is removed from its parent.
        webView.destroy();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return webView.onTouchEvent(event);
    }

    @Override
    public String getTitle() {
        return webView.getTitle();
    }

    /**
     * Shows or hides both scroll bars together.
     */
    @Override
    public void setScrollEnabled(boolean scrollEnabled) {
        webView.setVerticalScrollBarEnabled(scrollEnabled);
        webView.setHorizontalScrollBarEnabled(scrollEnabled);
    }

    @Override
    public void setDownloadListener(DownloadListener downloadListener) {
        webView.setDownloadListener(downloadListener);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return webView.dispatchKeyEvent(event);
    }

    @Override
    public View findFocus() {
        return webView.findFocus();
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        // The object's annotated methods become callable from page script under the given name,
        // starting with the next page load.
        webView.addJavascriptInterface(object, name);
    }

    @Override
    public void setLayerType(int layerType, Paint paint) {
        webView.setLayerType(layerType, paint);
    }

    @Override
    public ErrorInfo getWebInfo() {
        return null;
    }

    @Override
    public void setChromeClient(ChromeClientCallback client) {
        chromeClient = client;
    }

    @Override
    public ChromeClientCallback getChromeClient() {
        return chromeClient;
    }

    @Override
    public int getProgress() {
        // Progress of the current load, from 0 to 100.
        return webView.getProgress();
    }

    @Override
    public void setWebViewClient(WebClientListener tmpClient) {
        // Replaces any earlier listener; TitansWebViewClient uses the listener given to its
        // constructor, not this field.
        webViewClient = tmpClient;
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return webView.onGenericMotionEvent(event);
    }

    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public WebView getRealView() {
        // Gives callers the platform view for anything the interface lacks, such as installing the
        // system clients.
        return webView;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        return webView.onCreateInputConnection(outAttrs);
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        return webView.onTrackballEvent(event);
    }

    @Override
    public void addJsHandler(PerformanceListener handler) {
        // Skips null and a handler already present, so each handler is registered at most once
        // until removeJsHandler drops it.
        if (handler != null && !jsHandlers.contains(handler)) {
            jsHandlers.add(handler);
        }
    }

    @Override
    public void autofill(SparseArray values) {
        webView.autofill(values);
    }

    @Override
    public CookieBridge getCookieManager() {
        return null;
    }
}
