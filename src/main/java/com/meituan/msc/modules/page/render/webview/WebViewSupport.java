package com.meituan.msc.modules.page.render.webview;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.meituan.android.common.horn.Horn;
import com.meituan.android.common.horn.HornCallback;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.render.webview.impl.MTWebViewType;
import com.meituan.msc.modules.page.render.webview.impl.SystemWebViewType;
import com.meituan.msc.modules.reporter.WebViewInitReporter;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Which WebView kernel renders a page: the system (Chrome) WebView, or MTWebView for the scenes
 * listed under the config key "msc_mtwebview_scenes" (a JSON array of scene names), once the
 * MTWebView kernel has been marked available.
 */
public class WebViewSupport {

    public enum WebViewType {
        CHROME,
        MT_WEB_VIEW,
        /**
         * MTWebView running over the system WebView.
         */
        MT_WEB_VIEW_SYSTEM,
    }

    /**
     * Whether a WebView of each kind has been made in this process.
     */
    public static final Map<WebViewType, Boolean> availability = new ConcurrentHashMap<>();

    static {
        for (WebViewType type : WebViewType.values()) {
            availability.put(type, false);
        }
    }

    private static final String HORN_KEY = "msc_mtwebview_scenes";
    private static final WebViewSupport INSTANCE = new WebViewSupport();

    private volatile JSONArray mtWebViewScenes;

    private WebViewSupport() {
        mtWebViewScenes = parse(Horn.accessCache(HORN_KEY));
        Horn.register(HORN_KEY, new HornCallback() {
            @Override
            public void onChanged(boolean enable, String content) {
                if (enable) {
                    mtWebViewScenes = parse(content);
                }
            }
        });
    }

    public static WebViewSupport getInstance() {
        return INSTANCE;
    }

    private static JSONArray parse(String content) {
        if (TextUtils.isEmpty(content)) {
            return new JSONArray();
        }
        try {
            return new JSONArray(content);
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * Whether the config asks for MTWebView in this scene.
     */
    public boolean isMtWebViewEnabled(String scene) {
        JSONArray scenes = mtWebViewScenes;
        for (int i = 0; i < scenes.length(); i++) {
            if (TextUtils.equals(scenes.optString(i), scene)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether this scene renders with MTWebView: asked for, and the kernel is there.
     */
    public boolean isMtWebView(String scene) {
        return isMtWebViewEnabled(scene) && availability.get(WebViewType.MT_WEB_VIEW);
    }

    /**
     * Whether a web view has been made in this process, so its engine is loaded.
     */
    public boolean isReady() {
        return availability.get(WebViewType.CHROME) || availability.get(WebViewType.MT_WEB_VIEW);
    }

    /**
     * A web view for a page of the engine, of the kind the scene renders with.
     */
    public IWebView createWebView(Context context, MSCEngine engine, String scene) {
        long start = SystemClock.elapsedRealtime();
        IWebView webView;
        WebViewType type;
        if (isMtWebView(scene)) {
            webView = new MTWebViewType(context);
            type = WebViewType.MT_WEB_VIEW;
        } else {
            webView = new SystemWebViewType(context);
            type = WebViewType.CHROME;
        }
        new WebViewInitReporter(engine != null ? engine.getAppId() : null)
                .reportWebViewInit(type, SystemClock.elapsedRealtime() - start, scene, start);
        availability.put(type, true);
        return webView;
    }
}
