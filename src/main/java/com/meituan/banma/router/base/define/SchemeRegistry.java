/*
 * Process-wide static tables filled by SchemeDefineInitializer. They map route id to target,
 * target to route type, route-map value to native route, and route id to override priority.
 */
package com.meituan.banma.router.base.define;

import com.meituan.banma.routerconfig.param.ParamConfig;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("unchecked")
public class SchemeRegistry {
    public static Map<String, String> routeTargets = new HashMap();
    public static Map<String, Integer> routeTypes = new HashMap<>();
    public static Map<String, String> nativeRoutes = new HashMap<>();
    public static Map<String, Integer> routePriorities = new HashMap<>();

    /**
     * Parameter rules, keyed by the path that DefaultProtocolInterceptor reads from a route bean.
     */
    static public Map<String,ParamConfig[]> paramConfigs = new HashMap<>();
}
