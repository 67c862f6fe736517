package com.meituan.msc.config;

/**
 * Callbacks keyed by page id; PageConfigManager tolerates an exit without a prior enter.
 */
public interface PageLifecycleListener {
    /**
     * 页面进入时的回调
     *
     * @param pageId 页面ID
     */
    void onPageEnter(int pageId);

    /**
     * 页面退出时的回调
     *
     * @param pageId 页面ID
     */
    void onPageExit(int pageId);
}
