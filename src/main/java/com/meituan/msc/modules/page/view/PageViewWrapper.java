package com.meituan.msc.modules.page.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.engine.RenderService;
import com.meituan.msc.modules.page.render.BaseRenderer;
import com.meituan.msc.modules.page.render.Renderer;
import com.meituan.msc.modules.page.render.RendererFactory;
import com.meituan.msc.modules.page.render.RendererType;
import com.meituan.msc.modules.page.render.RendererView;
import com.meituan.msc.modules.page.render.webview.MSCWebViewRenderer;

import java.lang.ref.WeakReference;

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
     * one, and puts the view it draws into in this wrapper.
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
}
