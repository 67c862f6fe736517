package com.meituan.msc.modules.page.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.RenderService;
import com.meituan.msc.modules.nativemodules.UIManagerHolder;
import com.meituan.msc.modules.page.Page;
import com.meituan.msc.modules.page.render.BaseRenderer;
import com.meituan.msc.modules.page.render.PageHolder;
import com.meituan.msc.modules.page.render.Renderer;
import com.meituan.msc.modules.page.render.RendererFactory;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.modules.page.render.RendererView;
import com.meituan.msc.modules.page.render.webview.MSCWebViewRenderer;
import com.meituan.msc.modules.page.view.reload.ReloadProcessor;
import com.meituan.msc.modules.page.view.reload.ReloadProcessorFactory;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The view of one page: it holds the renderer that draws the page (a web view or native views)
 * and the view the renderer draws into, for the page at its URL.
 */
public class PageViewWrapper extends FrameLayout {

    private final MSCEngine runtime;
    private final RendererType rendererType;
    private final String url;
    private volatile String contentUrl;
    private volatile BaseRenderer renderer;
    private boolean fullscreen;
    private volatile PageHolder appPage;
    private volatile ReloadProcessor reloadProcessor;
    private final List<Long> renderProcessGoneTimes = new CopyOnWriteArrayList<>();
    /**
     * The view the renderer draws into, while it is in this wrapper.
     */
    public WeakReference<View> renderViewRef;

    public PageViewWrapper(Context context, MSCEngine runtime, RendererType rendererType, String url) {
        super(context);
        this.runtime = runtime;
        this.rendererType = rendererType;
        this.url = url;
        this.contentUrl = url;
    }

    public MSCEngine getRuntime() {
        return runtime;
    }

    /**
     * The page path with its query, as the page was opened.
     */
    public String getUrl() {
        return url;
    }

    /**
     * The URL the renderer loads; null once cleared for a reload.
     */
    @Nullable
    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    @Nullable
    public BaseRenderer getRenderer() {
        return renderer;
    }

    /**
     * The id of the page's renderer view; -1 before a renderer is made.
     */
    public int getViewId() {
        BaseRenderer current = renderer;
        return current != null ? current.getViewId() : -1;
    }

    public boolean isFullscreen() {
        return fullscreen;
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    /**
     * Takes the renderer of the page's type that the engine made ahead of the page, else makes
     * one, and puts the view it draws into in this wrapper; the renderer reports through the page's
     * route holder and gets the processor that rebuilds the page if the renderer is lost.
     */
    public void initRenderer() {
        RenderService renderService = runtime != null ? runtime.getModule(RenderService.class) : null;
        Renderer created = renderService != null ? renderService.takeRenderer(rendererType) : null;
        if (created == null) {
            created = RendererFactory.createRenderer(rendererType, getContext(), runtime);
        }
        if (!(created instanceof BaseRenderer)) {
            throw new IllegalStateException("renderer " + created + " is not a page renderer");
        }
        renderer = (BaseRenderer) created;
        renderer.setReporter(appPage);
        View rendererView = null;
        if (created instanceof MSCWebViewRenderer) {
            rendererView = ((MSCWebViewRenderer) created).getMSCWebView();
        } else if (created instanceof RendererView) {
            rendererView = ((RendererView) created).getWebView();
        }
        if (rendererView != null) {
            if (rendererView.getParent() instanceof ViewGroup) {
                ((ViewGroup) rendererView.getParent()).removeView(rendererView);
            }
            addView(rendererView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            renderViewRef = new WeakReference<>(rendererView);
        }
        reloadProcessor = ReloadProcessorFactory.create(this);
    }

    /**
     * Takes the renderer's view out of the wrapper; the renderer is kept.
     */
    public void detachRenderer() {
        View rendererView = renderViewRef != null ? renderViewRef.get() : null;
        if (rendererView != null) {
            removeView(rendererView);
        }
        renderViewRef = null;
    }

    /**
     * The page this view is shown in.
     */
    @Nullable
    public Page getParentPage() {
        ViewParent parent = getParent();
        while (parent != null && !(parent instanceof Page)) {
            parent = parent.getParent();
        }
        return (Page) parent;
    }

    /**
     * The holder of the page's route that the renderers made from now on report through.
     */
    public void setupAppPage(PageHolder appPage) {
        this.appPage = appPage;
    }

    /**
     * Rebuilds the page when its renderer is lost; made for each renderer the wrapper takes.
     */
    @Nullable
    public ReloadProcessor getReloadProcessor() {
        return reloadProcessor;
    }

    /**
     * The renderer's process is gone: its view leaves the page at once, so nothing draws or touches
     * the dead view.
     */
    public void handleRenderProcessGone() {
        detachRenderer();
    }

    /**
     * Lets go of the renderer with this view id as a closed page does (its web view destroyed, its
     * native views' context ended).
     */
    public void releaseViewById(int viewId) {
        BaseRenderer current = renderer;
        if (current == null || current.getViewId() != viewId) {
            return;
        }
        if (current instanceof UIManagerHolder) {
            ((UIManagerHolder) current).getUIManagerModule().getReactContext().onHostDestroy();
        }
        if (current instanceof MSCWebViewRenderer) {
            ((MSCWebViewRenderer) current).destroy();
        }
    }

    /**
     * Counts a loss of the page's renderer process; the page's reports name the times.
     */
    public void setProcessGone() {
        renderProcessGoneTimes.add(System.currentTimeMillis());
    }

    public Map<String, Object> getReportExtra() {
        Map<String, Object> extra = new HashMap<>();
        extra.put("renderType", String.valueOf(rendererType));
        extra.put("renderProcessGoneTimes", renderProcessGoneTimes.toString());
        return extra;
    }

    /**
     * The page is shown, so a lost renderer is rebuilt at once; otherwise when it is shown next.
     */
    public boolean isReadyToReload() {
        return isShown();
    }

    /**
     * A rebuild left for the page's next show runs when the page is shown.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        ReloadProcessor processor = reloadProcessor;
        if (processor != null && isReadyToReload() && processor.reloadIfStateSet() != null) {
            processor.clearState();
        }
    }
}
