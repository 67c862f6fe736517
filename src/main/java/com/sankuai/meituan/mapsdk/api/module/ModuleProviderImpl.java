/*
 * Default ModuleProvider: each call returns a new RenderHttpManager or LibraryLoaderProviderImpl,
 * so callers needing one shared instance must keep it themselves. LibraryLoader takes its default
 * loader from here.
 */
package com.sankuai.meituan.mapsdk.api.module;

import com.sankuai.meituan.mapsdk.api.module.http.RenderHttpManager;
import com.sankuai.meituan.mapsdk.api.module.loader.LibraryLoaderProviderImpl;
import com.sankuai.meituan.mapsdk.api.provider.HttpUtilProvider;
import com.sankuai.meituan.mapsdk.api.provider.LibraryLoaderProvider;
import com.sankuai.meituan.mapsdk.api.provider.ModuleProvider;

public class ModuleProviderImpl implements ModuleProvider {
    @Override
    public HttpUtilProvider createHttpUtilProvider() {
        return new RenderHttpManager();
    }

    @Override
    public LibraryLoaderProvider createLibraryLoaderProvider() {
        return new LibraryLoaderProviderImpl();
    }
}
