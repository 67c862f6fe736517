package com.meituan.msc.modules.lifecycle;

/**
 * What a container's pages are told over their life: events sent to a page by its path, and the
 * end of all of them.
 */
public interface PageLifecycle {

    /**
     * Sends the event (JSON parameters as given) to the page at this path.
     */
    void dispatchEvent(String path, String jsonParams, long referPageId);

    void release();
}
