/*
 * Wraps a deferred call to MSCWebViewRenderer.prepareRenderInner in a Runnable. The index,
 * renderer state and container are fixed when the object is built, so the later call uses those
 * values.
 */
package com.meituan.msc.modules.page.render.webview;

import com.meituan.msc.modules.container.ContainerHost;

final class RenderRunnable implements Runnable {
    private final MSCWebViewRenderer renderer;
    private final int index;
    private final MSCWebViewRenderer.State state;
    private final ContainerHost container;

    private RenderRunnable(MSCWebViewRenderer renderer, int index, MSCWebViewRenderer.State state, ContainerHost container) {
        this.renderer = renderer;
        this.index = index;
        this.state = state;
        this.container = container;
    }

    /**
     * The result is typed as Runnable, so callers depend only on that interface.
     */
    public static Runnable create(MSCWebViewRenderer renderer, int index, MSCWebViewRenderer.State state, ContainerHost container) {
        return new RenderRunnable(renderer, index, state, container);
    }

    @Override
    public void run() {
        renderer.prepareRenderInner(index, state, container);
    }
}
