package com.meituan.msc.modules.page.render.webview;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;

import com.meituan.android.mercury.msc.adaptor.bean.MSCAppMetaInfo;
import com.meituan.msc.jse.bridge.CallFunctionContext;
import com.meituan.msc.modules.container.ContainerHost;
import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.page.render.BaseRenderer;
import com.meituan.msc.modules.page.render.Renderer;
import com.meituan.msc.modules.page.render.RendererView;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.modules.page.render.webview.impl.MTWebViewType;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.modules.update.bean.PackageInfoWrapper;

import org.json.JSONObject;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * Renders a mini-program's pages in a web view: the system WebView, or the app's own web engine
 * where it is turned on for mini-programs. The page frame is loaded once the renderer is bound to
 * the container that shows it.
 */
public class MSCWebViewRenderer extends BaseRenderer implements Renderer {

    private static final String TAG = "MSCWebViewRenderer";
    private static final String WEBVIEW_SCENE = "msc";
    private static final String PAGE_FRAME_FILE = "page-frame.html";
    /**
     * The object the page frame's JS posts its messages to native through (name chosen here).
     */
    public static final String PAGE_BRIDGE = "WebViewPageBridge";

    /**
     * How far the page frame got when the renderer is prepared: only created, or bound to the
     * container that shows it.
     */
    public enum State {
        CREATED,
        ATTACHED
    }

    /**
     * The build settings of the mini-program the page frame reads at start (APP_METADATA).
     */
    public static class MetaInfoConfig {
        public final boolean lazyCodeLoading;
        public final List<String> preloadRules;

        public MetaInfoConfig(MSCAppMetaInfo.AdvanceBuildConfig config) {
            this.lazyCodeLoading = config.lazyCodeLoading;
            this.preloadRules = config.preloadRules;
        }
    }

    /**
     * Takes the messages the page's JS posts: a module method call ({@link WebMessage}) runs on the
     * engine's module.
     */
    public static class PageBridge {

        private final MSCEngine engine;

        PageBridge(MSCEngine engine) {
            this.engine = engine;
        }

        @JavascriptInterface
        public void postMessage(String message) {
            try {
                WebMessage webMessage = WebMessage.parse(message);
                if (webMessage != null) {
                    engine.invokeMethod(CallFunctionContext.DO_NOTHING_CONTEXT, webMessage.moduleName,
                            webMessage.method, webMessage.args, null);
                }
            } catch (Exception e) {
                MSCLogger.e(TAG, e, "page message not handled");
            }
        }
    }

    private volatile MSCEngine engine;
    private volatile MSCWebView webView;
    private volatile State state = State.CREATED;
    private volatile String pageFrameUrl;
    private volatile String pagePath;

    @Override
    public void init(Context context, MSCEngine engine) {
        this.engine = engine;
        IWebView impl = WebViewSupport.getInstance().createWebView(context, engine, WEBVIEW_SCENE);
        if (impl instanceof MTWebViewType) {
            ((MTWebViewType) impl).setPageId(viewId);
        }
        impl.setWebViewClient(new MSCWebViewClient(this));
        impl.addJavascriptInterface(new PageBridge(engine), PAGE_BRIDGE);
        webView = new MSCWebView(context, impl);
        MSCLogger.i(TAG, "web view created", engine.getAppId(), impl.getClass().getSimpleName());
    }

    @Override
    public RendererType getType() {
        return RendererType.WEBVIEW;
    }

    @Nullable
    public MSCEngine getEngine() {
        return engine;
    }

    public MSCWebView getMSCWebView() {
        return webView;
    }

    public IWebView getWebViewImpl() {
        return webView.getIWebView();
    }

    public RendererView getRendererView() {
        return webView;
    }

    /**
     * The path of the page the renderer shows; null before one is loaded.
     */
    @Nullable
    public String getPagePath() {
        return pagePath;
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    /**
     * The page frame has loaded: it is told the path of the page to show
     * (WebViewPageListener.onPageStart).
     */
    void onPageFrameLoaded(String url) {
        MSCLogger.i(TAG, "page frame loaded", url, pagePath);
        if (pagePath != null) {
            String args = new JSONObject(Collections.singletonMap("path", pagePath)).toString();
            evaluateJavascript(new WebViewBridgeInvoke(CallFunctionContext.DO_NOTHING_CONTEXT, "WebViewPageListener", "onPageStart", args), null);
        }
    }

    public void evaluateJavascript(WebViewSession script, ValueCallback<String> callback) {
        webView.getIWebView().evaluateJavascript(script, callback);
    }

    public State getState() {
        return state;
    }

    /**
     * The page frame the engine's pages start from: page-frame.html of its unpacked base library;
     * null before the base package is loaded.
     */
    @Nullable
    public static String getPageFrameUrl(MSCEngine engine) {
        PackageInfoWrapper basePackage = engine.getAppModule().getBasePackage();
        String root = basePackage != null ? basePackage.getLocalPath() : null;
        return root != null ? Uri.fromFile(new File(root, PAGE_FRAME_FILE)).toString() : null;
    }

    public void setPageFrameUrl(String pageFrameUrl) {
        this.pageFrameUrl = pageFrameUrl;
    }

    /**
     * Binds the renderer to its container and loads the page frame into the web view.
     */
    void prepareRenderInner(int index, State state, ContainerHost container) {
        setContainerDelegate(container);
        this.state = state;
        if (pageFrameUrl != null) {
            webView.getIWebView().loadUrl(pageFrameUrl);
        }
        MSCLogger.i(TAG, "prepared", index, state, pageFrameUrl);
    }

    /**
     * Prepares the renderer on the main thread of the container's activity.
     */
    public void prepareRender(int index, State state, ContainerHost container) {
        Runnable task = RenderRunnable.create(this, index, state, container);
        if (container != null && container.getActivity() != null) {
            container.getActivity().runOnUiThread(task);
        } else {
            task.run();
        }
    }

    public void destroy() {
        if (webView != null) {
            webView.getIWebView().destroy();
        }
    }
}
