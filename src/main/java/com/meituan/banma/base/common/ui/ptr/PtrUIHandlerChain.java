/*
 * Singly linked list of PtrUIHandler nodes that passes each header callback to the handlers in
 * order from the head. Each callback walks from this node through next until it reaches null,
 * skipping nodes whose handler is null. Instances come only from create(), which starts with no
 * handler and no successor.
 */
package com.meituan.banma.base.common.ui.ptr;

/**
 * PTR Header UI的处理链条，遍历执行所有的UIHandler方法
 */
class PtrUIHandlerChain implements PtrUIHandler {

    private PtrUIHandler handler;

    /**
     * Next node in the chain; null marks the tail where every traversal stops.
     */
    private PtrUIHandlerChain next;

    private PtrUIHandlerChain() {
    }

    public boolean hasHandler() {
        return handler != null;
    }

    private PtrUIHandler getHandler() {
        return handler;
    }

    public static PtrUIHandlerChain create() {
        return new PtrUIHandlerChain();
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        PtrUIHandlerChain curr = this;
        // A do-while visits the head node even when it has no successor.
        do {
            final PtrUIHandler handler = curr.getHandler();
            if (null != handler) {
                handler.onUIReset(frame);
            }
            curr = curr.next;
        } while (null != curr);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        // Unlike the other callbacks, this one returns without visiting later nodes when the head
        // holds no handler.
        if (!hasHandler()) {
            return;
        }
        PtrUIHandlerChain curr = this;
        do {
            final PtrUIHandler handler = curr.getHandler();
            if (null != handler) {
                handler.onUIRefreshPrepare(frame);
            }
            curr = curr.next;
        } while (null != curr);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        PtrUIHandlerChain curr = this;
        do {
            final PtrUIHandler handler = curr.getHandler();
            if (null != handler) {
                handler.onUIRefreshBegin(frame);
            }
            curr = curr.next;
        } while (null != curr);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        PtrUIHandlerChain curr = this;
        do {
            final PtrUIHandler handler = curr.getHandler();
            if (null != handler) {
                handler.onUIRefreshComplete(frame);
            }
            curr = curr.next;
        } while (null != curr);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator ptrIndicator) {
        PtrUIHandlerChain curr = this;
        do {
            final PtrUIHandler handler = curr.getHandler();
            if (null != handler) {
                handler.onUIPositionChange(frame, isUnderTouch, status, ptrIndicator);
            }
            curr = curr.next;
        } while (null != curr);
    }
}
