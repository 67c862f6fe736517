/*
 * Contract for a page renderer backed by a web view that also serves as a renderer view. It is
 * given a module runtime, a module callback and an engine, loads pages and runs scripts through a
 * WebViewSession, and reports listeners for full-screen, page-finished and reload events. It also
 * exposes web view state such as URL, user agent, title, background colour, scroll mode, preload
 * state and creation timing.
 */
package com.meituan.msc.modules.page.render.webview;

import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.ValueCallback;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.manager.ModuleCallback;
import com.meituan.msc.modules.manager.ModuleRuntime;
import com.meituan.msc.modules.page.render.BaseRenderer;
import com.meituan.msc.modules.page.render.RendererView;

import java.util.List;

public interface PageRenderer extends BaseRenderer, RendererView {

    long getCreateTimeMillis();

    void attachManagers(ModuleRuntime moduleRuntime, ModuleCallback moduleCallback);

    void attachEngine(MSCEngine engine);

    void setOnFullScreenListener(FullScreenListener listener);

    void setOnPageFinishedListener(PageFinishedListener listener);

    void loadPage(WebViewSession session);

    /**
     * The callback may be null, as the annotation allows, so a script can be run without receiving
     * its result.
     */
    void evaluateScript(WebViewSession session, @Nullable ValueCallback<String> cb);

    void addJsInterface(Object obj, String name);

    void loadUrl(String url);

    void reload();

    String getConsoleLogErrorMessage();

    void destroy();

    boolean isReady();

    void setOnReloadListener(PageViewHost runtime);

    String getUrl();

    String getUserAgentString();

    void setUserAgentString(String userAgent);

    void setCreateScene(WebViewSupport.CreateScene createScene);

    View getWebView();

    WebViewSupport.CreateScene getWebViewCreateScene();

    void setWebViewBackgroundColor(int color);

    String getPageTitle();

    /**
     * Every cache location is passed as a plain string alongside the app id.
     */
    void prepareRender(String appId, String cachePrefix, String assetRoot, String cachePageIndex, String cacheContainer);

    void setScrollMode(int mode);

    long getWebViewInitializationDuration();

    /**
     * Preload state is a type nested in WebViewFirstPreloadStateManager and can be both read and
     * replaced on the renderer.
     */
    WebViewFirstPreloadStateManager.PreloadState getPreloadState();

    void setPreloadState(WebViewFirstPreloadStateManager.PreloadState preloadState);

    List<Long> getRenderProcessGoneTimeList();
}
