/*
 * Holds the process-wide module provider, starting with a default one, and when a new provider is
 * set pushes its library loader and HTTP utility provider into their static holders.
 */
package com.sankuai.meituan.mapsdk.api;

import com.sankuai.meituan.mapsdk.api.module.ModuleProviderImpl;
import com.sankuai.meituan.mapsdk.api.module.http.HttpUtil;
import com.sankuai.meituan.mapsdk.api.module.loader.LibraryLoader;
import com.sankuai.meituan.mapsdk.api.provider.ModuleProvider;

public abstract class ModuleManager {
    private static final ModuleProvider defaultProvider = new ModuleProviderImpl();
    private static volatile ModuleProvider moduleProvider = defaultProvider;

    public static void setModuleProvider(ModuleProvider provider) {
        // Stored before the two pushes, so a null provider is kept and then fails with
        // NullPointerException on the next line.
        moduleProvider = provider;
        LibraryLoader.setLibraryLoader(moduleProvider.createLibraryLoaderProvider().getLibraryLoader());
        HttpUtil.setHttpUtilProvider(moduleProvider.createHttpUtilProvider());
    }
}
