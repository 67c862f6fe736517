/*
 * Provides a system WebView used as a page component. While attached it exposes a JsBridge to page
 * script, and it forwards page events to an EventDispatcher as BroadcastEvents tagged with page
 * and view ids. setOffset and dismiss pause or resume the view and update its PageConfig active
 * state, and handleBackPress goes back through the view's own history first.
 */
package com.meituan.msc.modules.api.msi.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.webkit.WebView;

import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.view.NativeLifecycleInterceptor;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ViewConstructor")
public class ComponentWebView extends WebView implements HornConfig, WebComponent, NativeLifecycleInterceptor {

    private final String jsInterfaceName = "__msc__plugin_webview";
    private JsBridge jsBridge;
    EventDispatcher dispatcher;

    public ComponentWebView(Context context, @NonNull WebViewHost cubeHost, EventDispatcher eventDispatcher) {
        super(context);
        // The context is cast to Activity, so passing any other Context throws ClassCastException
        // here.
        jsBridge = new JsBridge((Activity) context, cubeHost);
        dispatcher = eventDispatcher;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The bridge is added on attach and removed on detach, so script can reach it only while
        // the view is in a window.
        addJavascriptInterface(jsBridge, jsInterfaceName);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeJavascriptInterface(jsInterfaceName);
    }

    @Override
    public void setOffset(int offsetY) {
        onPause();
        PageConfig.setActive(false, this);
    }

    @Override
    public void dismiss() {
        onResume();
        PageConfig.setActive(true, this);
    }

    @Override
    public void evaluateJs(String js) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            evaluateJavascript(js, null);
        } else {
            // Below KitKat the string goes to loadUrl, which runs it only if it is a javascript:
            // URL.
            loadUrl(js);
        }
    }

    @Override
    public void dispatchEvent(String type, Object data, int pageId, String viewId) {
        BroadcastEvent broadcastEvent = new BroadcastEvent(type, data);
        Map<String, String> uiData = new HashMap<>();
        uiData.put("pageId", String.valueOf(pageId));
        // String.valueOf turns a null viewId into the text "null"; a pageId of 3 becomes "3".
        uiData.put("viewId", String.valueOf(viewId));
        broadcastEvent.setUiData(uiData);
        dispatcher.dispatch(broadcastEvent);
    }

    @Override
    public boolean handleBackPress() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    @Override
    public boolean isVisible() {
        return false;
    }
}
