package com.meituan.msc.modules.page.render;

/**
 * Where a page's render stands: 0 new, 1 initialized, 2 pending, 3 rendered, 4 ready, 5 destroyed.
 */
interface RenderState {

    int getState();

    void markInitialized();

    void markPending();

    void markRendered();

    void markReady();

    void markDestroyed();
}
