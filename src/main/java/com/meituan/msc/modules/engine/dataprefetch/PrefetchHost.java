/*
 * Prefetch entry points keyed by route: start a fetch, bind it to the page once created, read
 * results by page id, and drop it on page destroy.
 */
package com.meituan.msc.modules.engine.dataprefetch;

import org.json.JSONArray;

public interface PrefetchHost {

    /**
     * 将routeId对应的预拉取任务绑定到页面
     */
    void attachToPage(int routeId, int pageId);

    /**
     * 触发数据预拉取
     * @param targetPath 目标地址
     */
    void startPrefetch(String targetPath, int routeId, long requestId, boolean isWidget);

    void onPageDestroy(int pageId);

    JSONArray getPrefetchData(String rUrl, String[] urls);

}
