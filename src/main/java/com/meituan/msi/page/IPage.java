package com.meituan.msi.page;

/**
 * A page of the host container as the MSI components see it.
 */
public interface IPage {

    KeyBoardProvider getKeyBoardProvider();

    /**
     * Told about the lifecycle of the view a page host attaches.
     */
    interface LifecycleListener {
    }
}
