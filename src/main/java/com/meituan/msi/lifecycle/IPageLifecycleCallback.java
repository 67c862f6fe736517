package com.meituan.msi.lifecycle;

import com.meituan.msi.bean.MetricsStorage;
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

    /**
     * A page of the container was created; {@code metrics} collects what the page's report
     * carries.
     */
    public void onPageCreate(int pageId, MetricsStorage metrics) {
    }

    public void onPageResume(int pageId, MetricsStorage metrics) {
    }

    public void onPagePause(int pageId, MetricsStorage metrics) {
    }

    public void onPageStop(int pageId, MetricsStorage metrics) {
    }

    public void onPageDestroy(int pageId, MetricsStorage metrics) {
    }

    /**
     * True keeps the page's lifecycle event from going on (an overlay of the page handles it).
     */
    public boolean interceptPage(int pageId, MetricsStorage metrics) {
        return false;
    }
}
