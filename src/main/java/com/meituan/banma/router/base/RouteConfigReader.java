/*
 * Reads the route tables produced by route collector classes and returns them as one map.
 * Collector names come from the file names in the "routeconfig" assets folder and from the simple
 * class names of IRouteConfigCollector instances found by ServiceLoader, with duplicates dropped.
 * Each name is loaded by reflection from the scanner package, and its getRouteClassMap and
 * getRouteParamsMap results are merged into the returned map and into SchemeRegistry.paramConfigs.
 * In debuggable apps the entries are also kept in a static list, and checkDuplicates throws an
 * Error if any entry repeats, which stops readRoutes and so init.
 */
package com.meituan.banma.router.base;

import android.content.Context;

import com.meituan.banma.base.common.AppContext;
import com.meituan.banma.base.common.log.Logger;
import com.meituan.banma.base.common.utils.AppDebugUtil;
import com.meituan.banma.base.common.utils.ReflectUtil;
import com.meituan.banma.base.common.utils.ToastUtil;
import com.meituan.banma.router.base.define.SchemeRegistry;
import com.meituan.banma.routerconfig.RouteConfigMap;
import com.meituan.banma.routerconfig.processor.IRouteConfigCollector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RouteConfigReader {

    private static String TAG = "RouteConfigReader";
    /**
     * Shared by collectEntries and checkDuplicates; it is filled only in debuggable apps.
     */
    private static List<RouteConfigMap.RouteEntry<String, String>> routeEntries = new ArrayList<>();

    public static Map readRoutes(Context context) {
        // Cleared first so that a second readRoutes call does not report the previous run's
        // entries as duplicates.
        routeEntries.clear();
        Map routeClassMap = new HashMap();
        long start = System.currentTimeMillis();

        List<String> assetRouteCollectorClassNameList = new ArrayList<>();
        // An empty default keeps the name list empty when listing the assets throws; list can also
        // return null, which the next check handles.
        String[] assetRouteCollectorClassNameArray = new String[]{};
        try {
            assetRouteCollectorClassNameArray = context.getResources().getAssets()
                    .list("routeconfig");
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        if (assetRouteCollectorClassNameArray == null ||
                assetRouteCollectorClassNameArray.length == 0) {
            Logger.warn(TAG, "assetRouteCollectorClassNameList is empty");
        } else {
            assetRouteCollectorClassNameList.addAll(
                    Arrays.asList(assetRouteCollectorClassNameArray));
        }

        // 获取通过ServiceLoader加载的 IRouteConfigCollector 实现，取其类名
        List serviceLoaderRouterCollectorClassList =
                com.sankuai.meituan.serviceloader.ServiceLoader.loadInstances(IRouteConfigCollector.class, "");
        if (serviceLoaderRouterCollectorClassList != null &&
                serviceLoaderRouterCollectorClassList.size() > 0) {
            for (Object o: serviceLoaderRouterCollectorClassList) {
                // Only the simple name is kept, so the class is later looked up in the scanner
                // package whatever package this instance came from.
                String className = o.getClass().getSimpleName();
                // A name already found in the assets is skipped, so each collector is loaded only
                // once.
                if (!assetRouteCollectorClassNameList.contains(className)) {
                    assetRouteCollectorClassNameList.add(className);
                } else {
                    Logger.warn(TAG, "serviceLoaderRouterCollectorClassList has duplicate " +
                            "class :" + className);
                }
            }
        }

        // 至此，assetRouteCollectorClassNameList包含通过assets和ServiceLoader加载到的RouterCollector类名
        if (assetRouteCollectorClassNameList.isEmpty()) {
            Logger.warn(TAG, "RouteConfigCenter init no route registered");
            // Returns an empty map here, and SchemeRegistry.paramConfigs keeps its previous
            // content.
            return routeClassMap;
        }

        // Old parameter configs are dropped only once at least one collector name is known.
        SchemeRegistry.paramConfigs.clear();
        for (String routerCollectorClassName : assetRouteCollectorClassNameList) {
            String fullClassPath =
                    "com.meituan.banma.routeconfig.scanner." + routerCollectorClassName;
            Class collectorClass = ReflectUtil.loadClass(fullClassPath);
            // Names that do not resolve to a class are skipped without a log.
            if (collectorClass == null) {
                continue;
            }

            Object classMapObj = ReflectUtil.invokeMethod(collectorClass, "getRouteClassMap");
            if (classMapObj instanceof Map) {
                Map classMap = (Map) classMapObj;
                // putAll lets a later collector overwrite an earlier key in the returned map; only
                // the debug entry list keeps both, for checkDuplicates.
                routeClassMap.putAll(classMap);
                collectEntries(classMap);
            }

            Object paramConfigsObj =
                    ReflectUtil.invokeMethod(collectorClass, "getRouteParamsMap");
            if (paramConfigsObj instanceof Map) {
                Map paramConfigs = (Map) paramConfigsObj;
                SchemeRegistry.paramConfigs.putAll(paramConfigs);
            }

        }
        Logger.info(TAG, " register " + routeClassMap.size() + " route take " +
                (System.currentTimeMillis() - start));

        // Runs only after every collector has added its entries, so repeats across collectors are
        // caught too.
        checkDuplicates();

        return routeClassMap;
    }


    /**
     * Does nothing unless the app is debuggable. A RouteConfigMap contributes its own entry list;
     * a HashMap contributes one entry per key; any other map type adds nothing.
     */
    public static void collectEntries(Map classMap) {
        if (AppContext.getContext() == null ||
                AppContext.getContext().getApplicationInfo() == null) {
            return;
        }
        if (!AppDebugUtil.isDebuggable(AppContext.getContext())) {
            return;
        }
        if (classMap instanceof RouteConfigMap) {
            List<RouteConfigMap.RouteEntry<String, String>> entries =
                    ((RouteConfigMap) classMap).getEntries();
            routeEntries.addAll(entries);
        } else if (classMap instanceof HashMap) {
            HashMap<String, String> linkedMap = (HashMap<String, String>) classMap;
            Set<Map.Entry<String, String>> entries = linkedMap.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                RouteConfigMap.RouteEntry<String, String> e =
                        new RouteConfigMap.RouteEntry<>(entry.getKey(), entry.getValue());
                routeEntries.add(e);
            }
        }
    }

    /**
     * Does nothing unless the app is debuggable. The first entry that equals an earlier one, by
     * RouteEntry's equals, shows a toast and throws an Error rather than an exception, so ordinary
     * catch (Exception) blocks do not stop it.
     */
    public static void checkDuplicates() {
        if (AppContext.getContext() == null
                || AppContext.getContext().getApplicationInfo() == null) {
            return;
        }
        if (!AppDebugUtil.isDebuggable(AppContext.getContext())) {
            return;
        }
        List<RouteConfigMap.RouteEntry<String, String>> records = new ArrayList<>();
        for (RouteConfigMap.RouteEntry<String, String> entry : routeEntries) {
            if (records.contains(entry)) {
                Logger.warn("TAG", "路由ID 出错了 RouterId 不允许重复" + entry.key);
                ToastUtil.showToast("路由ID 出错了 RouterId 不允许重复" + entry.key +
                        "已经注册过了！！！！！！！！！！", false);
                throw new Error("RouterId 不允许重复" + " key = " + entry.key +
                        " value= " + entry.value);
            }
            records.add(entry);
        }
    }
}
