/*
 * Both maps are built fresh on each call. The activity is given by its class name as a string, so
 * the class is not loaded here.
 */
package com.meituan.banma.routeconfig.scanner;

import com.meituan.banma.routerconfig.RouteConfigMap;
import com.meituan.banma.routerconfig.processor.IRouteConfigCollector;

import java.util.HashMap;
import java.util.Map;

/**
 * The scanner's code-input page under its route name; it takes no params.
 */
public final class RouteCollector$$qrscancodeinput implements IRouteConfigCollector{
   /**
    * Returns a new map each time, so callers may modify it without affecting other callers.
    */
   public static Map getRouteClassMap(){
        Map routeClassMap = new RouteConfigMap<>();
        routeClassMap.put("qr_scan_code_input", "com.meituan.banma.base.common.ui.QRScanCodeInputActivity");
        return routeClassMap;
    }

   public static Map getRouteParamsMap(){
        Map params = new HashMap();
        return params;
    }
}
