/*
 * Supplies a route table that maps the route name scan_qr_code to the class name
 * BaseQRScanActivity, together with an empty parameter map. Each call builds fresh maps.
 */
package com.meituan.banma.routeconfig.scanner;

import com.meituan.banma.routerconfig.RouteConfigMap;
import com.meituan.banma.routerconfig.processor.IRouteConfigCollector;

import java.util.HashMap;
import java.util.Map;

public final class RouteCollector$$7dd44e02881b8beec03c99b08872754e implements IRouteConfigCollector{
   public static Map getRouteClassMap(){
        Map routeClassMap = new RouteConfigMap<>();
        routeClassMap.put("scan_qr_code", "com.meituan.banma.base.common.ui.BaseQRScanActivity");
        return routeClassMap;
    }

   public static Map getRouteParamsMap(){
        Map params = new HashMap();
        return params;
    }
}
