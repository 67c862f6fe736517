/*
 * Stores the page's render state as an int that each mark method overwrites, with no check on the
 * order of calls.
 */
package com.meituan.msc.modules.page.render;

/**
 * 持有当前page的渲染状态
 */
class RenderStateTracker implements RenderState {
    /**
     * Holds 0 until the first mark call. The mark methods set 1 through 5 in the order they are
     * declared.
     */
    private int state = 0;

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void markInitialized() {
        state = 1;
    }

    @Override
    public void markPending() {
        state = 2;
    }

    @Override
    public void markRendered() {
        state = 3;
    }

    @Override
    public void markReady() {
        state = 4;
    }

    @Override
    public void markDestroyed() {
        state = 5;
    }
}
