/*
 * Lazily loads and caches the first IDevToolsProvider registered under "msc_devtools_provider".
 */
package com.meituan.msc.modules.devtools;

import com.sankuai.meituan.serviceloader.ServiceLoader;

import java.util.List;

public class DevToolsProviderLoader {
    private static IDevToolsProvider provider;

    /**
     * Synchronized, so concurrent first callers share one lookup.
     */
    public static synchronized IDevToolsProvider getProvider() {
        // When no provider is found, the field stays null and the lookup repeats on each later
        // call.
        if (provider == null) {
            List<IDevToolsProvider> list = ServiceLoader.loadInstances(IDevToolsProvider.class, "msc_devtools_provider");
            provider = list != null && list.size() > 0 ? list.get(0) : null;
        }
        return provider;
    }
}
