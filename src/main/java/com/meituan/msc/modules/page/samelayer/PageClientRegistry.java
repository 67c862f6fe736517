/*
 * Global registry of page clients, nested by app id, then page id, then page path. register
 * creates any missing level and stores the client, replacing an earlier client that has the same
 * path. unregister removes only the path entry and leaves emptied page and app maps in place.
 */
package com.meituan.msc.modules.page.samelayer;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * MSC 页面客户端注册表
 */
public class PageClientRegistry {

    // 应用ID -> 页面ID -> 页面路径 -> PageClient
    public static volatile ConcurrentHashMap<String, ConcurrentHashMap<Integer, ConcurrentHashMap<String, PageClient>>> pageClients = new ConcurrentHashMap<>();

    static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * pageClient must be non-null because it is dereferenced at once, and ConcurrentHashMap
     * rejects null keys, so a null app id or page path throws NullPointerException.
     */
    public static void register(PageClient pageClient) {
        String appId = pageClient.getAppId();
        if (!pageClients.containsKey(appId)) {
            pageClients.put(appId, new ConcurrentHashMap<Integer, ConcurrentHashMap<String, PageClient>>());
        }
        ConcurrentHashMap<Integer, ConcurrentHashMap<String, PageClient>> appMap = pageClients.get(appId);

        int pageId = pageClient.getPageId();
        if (!appMap.containsKey(pageId)) {
            appMap.put(pageId, new ConcurrentHashMap<String, PageClient>());
        }
        ConcurrentHashMap<String, PageClient> pageMap = appMap.get(pageId);

        pageMap.put(pageClient.getPagePath(), pageClient);
    }

    public static void unregister(PageClient pageClient) {
        if (pageClient != null) {
            Map pageMap;
            Map appMap = pageClients.get(pageClient.getAppId());
            // A client whose app level or page level was never created is ignored, so
            // unregistering twice is harmless.
            if (appMap != null && (pageMap = (Map) appMap.get(pageClient.getPageId())) != null) {
                pageMap.remove(pageClient.getPagePath());
            }
        }
    }

}
