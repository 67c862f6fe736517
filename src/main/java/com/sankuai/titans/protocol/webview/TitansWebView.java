/*
 * Engine-neutral contract for a web view. It restates a set of android.webkit.WebView and View
 * methods but takes WebClientListener and ChromeClientCallback in place of the platform clients,
 * and exposes cookies through CookieBridge. T is the ViewGroup that renders the page, returned by
 * getRealView for code that needs the actual view. It also manages a list of PerformanceListener
 * JS handlers, reports an ErrorInfo through getWebInfo, and adds swipe and scroll switches.
 */
package com.sankuai.titans.protocol.webview;

import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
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

public interface TitansWebView<T extends ViewGroup> {

    Handler getHandler();

    CharSequence getAccessibilityClassName();

    boolean onCheckIsTextEditor();

    boolean requestFocus(int direction, Rect previouslyFocusedRect);

    void setBackgroundColor(int in);

    ActionMode startActionMode(ActionMode.Callback callback);

    /**
     * The typed overload needs API 23 (M), the level at which the platform added action-mode
     * types.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    ActionMode startActionMode(ActionMode.Callback callback, int type);

    boolean canGoBack();

    void goBack();

    boolean onDragEvent(DragEvent event);

    void setOnLongClickListener(@Nullable View.OnLongClickListener listener);

    boolean performLongClick();

    void removeAllViews();

    boolean onKeyUp(int keyCode, KeyEvent event);

    boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event);

    void onProvideAutofillVirtualStructure(ViewStructure structure, int flags);

    /**
     * UserAgentUtils reads getSettings().getUserAgentString() when the page config sets no user
     * agent.
     */
    WebSettings getSettings();

    void onProvideVirtualStructure(ViewStructure structure);

    boolean onKeyDown(int keyCode, KeyEvent event);

    boolean shouldDelayChildPressedState();

    void setScrollBarStyle(int style);

    void stopLoading();

    float getScale();

    /**
     * Height of the page's content in CSS pixels (multiply by getScale for view pixels).
     */
    int getContentHeight();

    void setOnClickListener(@Nullable View.OnClickListener listener);

    void pause();

    WebBackForwardList restoreState(Bundle inState);

    /**
     * Takes a raw Map of extra headers, so entry types are unchecked, unlike the platform's
     * Map<String, String>.
     */
    void loadUrl(String url, Map extraHeaders);

    /**
     * addJsHandler and removeJsHandler change the PerformanceListener handlers that this list
     * reports.
     */
    List<PerformanceListener> getJsHandlers();

    void onFinishTemporaryDetach();

    void clearHistory();

    void removeJsHandler(PerformanceListener handler);

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    void resumeTimers();

    void setSwipeEnabled(boolean enabled);

    void evaluateJavascript(String script, ValueCallback callback);

    boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate);

    boolean isVisibleToUserForAutofill(int virtualId);

    /**
     * Pairs with setWebViewClient, just as getChromeClient pairs with setChromeClient, for the two
     * callback contracts of this package.
     */
    WebClientListener getWebViewClient();

    void onStartTemporaryDetach();

    boolean onHoverEvent(MotionEvent event);

    WebBackForwardList saveState(Bundle outState);

    void destroy();

    boolean onTouchEvent(MotionEvent event);

    String getTitle();

    void setScrollEnabled(boolean scrollEnabled);

    void setDownloadListener(DownloadListener downloadListener);

    boolean dispatchKeyEvent(KeyEvent event);

    View findFocus();

    void addJavascriptInterface(Object object, String name);

    void setLayerType(int layerType, Paint paint);

    ErrorInfo getWebInfo();

    void setChromeClient(ChromeClientCallback client);

    ChromeClientCallback getChromeClient();

    int getProgress();

    void setWebViewClient(WebClientListener tmpClient);

    boolean onGenericMotionEvent(MotionEvent event);

    String getUrl();

    T getRealView();

    InputConnection onCreateInputConnection(EditorInfo outAttrs);

    boolean onTrackballEvent(MotionEvent event);

    void addJsHandler(PerformanceListener handler);

    void autofill(SparseArray values);

    /**
     * Returns the CookieBridge behind this view's cookies, the type that
     * WebRequestConverter.convert queries for requests without a Cookie header.
     */
    CookieBridge getCookieManager();
}
