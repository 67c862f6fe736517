/*
 * Lazily finds one DevToolsInspector through the service loader, falls back to the do-nothing
 * helper, and caches the result in static fields.
 */
package com.meituan.msc.devsupport.devtools.helper;

import com.meituan.msc.devsupport.devtools.DevToolsInspector;
import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

public class DevToolsHelperLoader {
    private static boolean initialized = false;
    private static boolean fromService;
    private static DevToolsInspector helper;

    public static DevToolsInspector getHelper() {
        if (!initialized) {
            List<DevToolsInspector> list = ServiceLoader.loadInstances(DevToolsInspector.class,
                "IDevToolsHelperInterface");
            // Only the first registered instance is used. A null or empty list selects
            // NoOpDevToolsHelper, so every later call returns one of these two objects.
            if (list != null && !list.isEmpty()) {
                helper = list.get(0);
                fromService = true;
            } else {
                helper = new NoOpDevToolsHelper();
            }
            initialized = true;
        }
        return helper;
    }
}
