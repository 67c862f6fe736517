/*
 * Mirrors ComponentWebView on the MTWebView base, whose constructor receives a url along with the
 * context. It adds the JsBridge to page script only while attached and forwards page events to an
 * EventDispatcher with page and view ids. On setOffset it pauses and marks itself inactive in
 * PageConfig, and on dismiss it resumes and marks itself active. It consumes a back press only
 * when its own history can go back.
 */
package com.meituan.msc.modules.api.msi.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;

import com.meituan.msi.bean.BroadcastEvent;
import com.meituan.msi.dispather.EventDispatcher;
import com.meituan.msi.view.NativeLifecycleInterceptor;
import com.meituan.mtwebkit.MTWebView;

import java.util.HashMap;
import java.util.Map;

@SuppressLint("ViewConstructor")
public class MtComponentWebView extends MTWebView implements HornConfig, WebComponent, NativeLifecycleInterceptor {

    private final String jsInterfaceName = "__msc__plugin_webview";
    private JsBridge jsBridge;
    EventDispatcher dispatcher;

    public MtComponentWebView(String url, Context context, @NonNull WebViewHost cubeHost,
                              EventDispatcher eventDispatcher) {
        super(url, context);
        // Casting the context to Activity means any other Context fails here with
        // ClassCastException.
        jsBridge = new JsBridge((Activity) context, cubeHost);
        dispatcher = eventDispatcher;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        addJavascriptInterface(jsBridge, jsInterfaceName);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeJavascriptInterface(jsInterfaceName);
    }

    @Override
    public void setOffset(int offsetY) {
        // offsetY is not used; the call only pauses the view and clears its active flag.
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
            // evaluateJavascript is given no callback, so any result of the script is dropped.
            evaluateJavascript(js, null);
        } else {
            loadUrl(js);
        }
    }

    @Override
    public void dispatchEvent(String type, Object data, int pageId, String viewId) {
        BroadcastEvent broadcastEvent = new BroadcastEvent(type, data);
        Map<String, String> uiData = new HashMap<>();
        uiData.put("pageId", String.valueOf(pageId));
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
        // Always false, whatever the view's actual state.
        return false;
    }
}
