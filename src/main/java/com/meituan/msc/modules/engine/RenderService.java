package com.meituan.msc.modules.engine;

import android.support.annotation.Nullable;

import com.meituan.msc.extern.MSCEnvHelper;
import com.meituan.msc.modules.manager.ModuleBase;
import com.meituan.msc.modules.manager.ModuleName;
import com.meituan.msc.modules.page.render.BaseRenderer;
import com.meituan.msc.modules.page.render.Renderer;
import com.meituan.msc.modules.page.render.RendererFactory;
import com.meituan.msc.modules.page.render.RendererType;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The renderers of the engine's pages, by render view id; a page is drawn once the packages of the
 * launch are ready.
 */
@ModuleName(name = "RenderService")
public class RenderService extends ModuleBase {

    private final Map<Integer, Renderer> renderers = new ConcurrentHashMap<>();
    private final AtomicInteger nextViewId = new AtomicInteger(1);
    private volatile boolean packageReady;

    public void setPackageReady(boolean packageReady) {
        this.packageReady = packageReady;
    }

    public boolean isPackageReady() {
        return packageReady;
    }

    /**
     * Makes a renderer of this type for the engine ahead of its page; returns its render view id.
     */
    public int createRenderer(RendererType type) {
        Renderer renderer = RendererFactory.createRenderer(type, MSCEnvHelper.getContext(), getEngine());
        int viewId = nextViewId.getAndIncrement();
        renderers.put(viewId, renderer);
        return viewId;
    }

    /**
     * Hands a page the renderer of its type made ahead of it, which the service then no longer
     * keeps; null when none is ready.
     */
    @Nullable
    public Renderer takeRenderer(RendererType type) {
        for (Map.Entry<Integer, Renderer> entry : renderers.entrySet()) {
            if (entry.getValue() instanceof BaseRenderer && ((BaseRenderer) entry.getValue()).getType() == type
                    && renderers.remove(entry.getKey(), entry.getValue())) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * The service no longer keeps this renderer (a page's renderer that was lost).
     */
    public void removeRenderer(BaseRenderer renderer) {
        renderers.values().remove(renderer);
    }

    /**
     * The web renderers made ahead of pages are made anew: a lost web render process takes the web
     * views made in it along.
     */
    public void refresh() {
        for (Map.Entry<Integer, Renderer> entry : new ArrayList<>(renderers.entrySet())) {
            if (entry.getValue() instanceof BaseRenderer && ((BaseRenderer) entry.getValue()).getType() == RendererType.WEBVIEW
                    && renderers.remove(entry.getKey(), entry.getValue())) {
                createRenderer(RendererType.WEBVIEW);
            }
        }
    }
}
