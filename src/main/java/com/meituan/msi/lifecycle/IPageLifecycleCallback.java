package com.meituan.msi.lifecycle;

import com.meituan.msi.bean.PageInfo;

/**
 * Hears the container's lifecycle and which page is in front; every step does nothing unless
 * overridden.
 */
public abstract class IPageLifecycleCallback {

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    /**
     * The page with this id came to the front.
     */
    public void onPageChanged(int pageId, PageInfo pageInfo) {
    }
}
