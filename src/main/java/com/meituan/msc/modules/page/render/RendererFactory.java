/*
 * Creates renderers by type. WEBVIEW is constructed directly, and every other type comes from an
 * IRendererCreator found through ServiceLoader. Those creators are loaded once, lazily, into a map
 * keyed by their reported type. A type with no creator leads to RendererNotSupportedException, and
 * init runs only when an engine is given.
 */
package com.meituan.msc.modules.page.render;

import android.content.Context;

import com.meituan.msc.modules.engine.MSCEngine;
import com.meituan.msc.modules.manager.RendererNotSupportedException;
import com.meituan.msc.modules.page.render.webview.MSCWebViewRenderer;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RendererFactory {

    /**
     * Volatile, so the double-checked locking in getCreators publishes a fully filled map.
     */
    private volatile static Map<RendererType, IRendererCreator> creators;

    @SuppressWarnings("unchecked")
    public static <T extends Renderer> T createRenderer(RendererType type, Context context, MSCEngine engine) {
        Renderer renderer;
        if (type == RendererType.WEBVIEW) {
            renderer = new MSCWebViewRenderer();
        } else {
            renderer = createRendererFromCreator(type);
        }
        if (renderer == null) {
            throw new RendererNotSupportedException("not support rendererType" + type.toString());
        }
        // With a null engine the renderer is returned without init.
        if (engine != null) {
            renderer.init(context, engine);
        }
        // The cast is unchecked. If the caller's T does not match the created class, the
        // ClassCastException is raised at the call site.
        return (T) renderer;
    }

    private static Renderer createRendererFromCreator(RendererType rendererType) {
        IRendererCreator creator = findCreator(rendererType);
        return creator != null ? creator.createRenderer() : null;
    }

    private static IRendererCreator findCreator(RendererType rendererType) {
        return getCreators().get(rendererType);
    }

    private static Map<RendererType, IRendererCreator> getCreators() {
        if (creators == null) {
            synchronized (RendererFactory.class) {
                if (creators == null) {
                    Map<RendererType, IRendererCreator> loaded = new HashMap<>();
                    List<IRendererCreator> rendererCreators = ServiceLoader.loadInstances(IRendererCreator.class, null);
                    for (IRendererCreator creator : rendererCreators) {
                        // If two creators report the same type, the one loaded later replaces the
                        // earlier one.
                        loaded.put(creator.getRendererType(), creator);
                    }
                    // The field is assigned only after the local map is complete, so lock-free
                    // readers never see a partial map.
                    creators = loaded;
                }
            }
        }
        return creators;
    }
}
