/*
 * Hands out negative virtual ids for a list-item selector and later turns such an id back into a
 * native view. generateId stores the parsed params under their pageId. findView uses the current
 * page's id to get them back, locates the PerfListView by its viewId, and asks NodeFinder for
 * nodes matching selector in the item at index, including the fallback lookup. All methods
 * synchronize on the class because the map and the counter are static and shared.
 */
package com.meituan.msc.mmpviews.perflist.finder;

import android.util.Pair;
import android.view.View;

import com.meituan.msc.jse.bridge.ReactContext;
import com.meituan.msc.mmpviews.perflist.view.PerfListView;
import com.meituan.msc.modules.reporter.MSCLogger;
import com.meituan.msc.uimanager.NativeViewHierarchyManager;
import com.meituan.msc.uimanager.UIImplementation;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 虚拟列表中查找 view 实例的辅助类
 */
public class RListViewFinder {
    /**
     * Decremented before use, so the first id is -101 and later ids keep falling, staying clear of
     * the -1 error return.
     */
    private static int idCounter = -100;

    // pageId -> [virtual id -> JSONObject params]
    private final static Map<Integer, Map<Integer, JSONObject>> entries = new HashMap<>();

    private static synchronized int nextId() {
        idCounter--;
        return idCounter;
    }

    /**
     * 生成虚拟 id
     */
    public static synchronized int generateId(String params) {
        try {
            int id = nextId();
            JSONObject allParams = new JSONObject(params);
            int pageId = allParams.optInt("pageId");
            Map<Integer, JSONObject> idParamsMap = entries.get(pageId);
            if (idParamsMap == null) {
                idParamsMap = new HashMap<>();
                entries.put(pageId, idParamsMap);
            }
            idParamsMap.put(id, allParams);
            return id;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MSCLogger.d("RListViewFinder", "generateRListViewId error");
        return -1;
    }

    /**
     * 根据虚拟 id 查找 view 实例
     */
    public static synchronized View findView(ReactContext reactContext, int msiViewId) {
        if (reactContext == null) {
            MSCLogger.d("RListViewFinder", "findView reactContext null", msiViewId);
            return null;
        }
        // Only entries registered under this context's page are visible, so an id from another
        // page gives null.
        int pageId = reactContext.getRuntimeDelegate().getPageId();
        Map<Integer, JSONObject> idParamsMap = entries.get(pageId);
        if (idParamsMap == null) {
            MSCLogger.d("RListViewFinder", "findView pageId is valid", msiViewId);
            return null;
        }
        JSONObject params = idParamsMap.get(msiViewId);
        if (params == null) {
            MSCLogger.d("RListViewFinder", "findView id is valid", msiViewId);
            return null;
        }
        try {
            int nativeParentId = params.optInt("viewId");
            int index = params.optInt("index");
            String selector = params.optString("selector");

            // 找到虚拟列表对应的 view 实例
            UIImplementation uiImplementation = reactContext.getUIImplementation();
            View nativeListView = uiImplementation.findNativeView(nativeParentId);
            if (!(nativeListView instanceof PerfListView)) {
                MSCLogger.d("RListViewFinder", "view is not list", msiViewId);
                return null;
            }
            PerfListView perfListView = (PerfListView) nativeListView;

            // 根据入参查找 view ids
            Pair<NativeViewHierarchyManager, JSONArray> nativeViews =
                    NodeFinder.findNativeViews(perfListView, index, selector, true);
            if (nativeViews != null && nativeViews.first != null && nativeViews.second != null
                    && ((JSONArray) nativeViews.second).length() > 0) {
                // 取第一个匹配的 view
                int firstFound = ((JSONArray) nativeViews.second).optInt(0);
                View nativeView = ((NativeViewHierarchyManager) nativeViews.first).resolveView(firstFound);
                if (nativeView == null) {
                    MSCLogger.d("RListViewFinder", "findMsiView error", msiViewId);
                }
                return nativeView;
            }

            MSCLogger.d("RListViewFinder", "not find", msiViewId);
            return null;
        } catch (Throwable th) {
            MSCLogger.logError(th);
            return null;
        }
    }

    /**
     * Drops every virtual id registered for the page, after which findView returns null for them.
     */
    public static synchronized void unregister(int pageId) {
        entries.remove(pageId);
    }
}
