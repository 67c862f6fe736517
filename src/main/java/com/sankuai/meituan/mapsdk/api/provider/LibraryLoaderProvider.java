/*
 * Supplies the LibraryLoader; LibraryLoader takes its default from ModuleProviderImpl's provider.
 */
package com.sankuai.meituan.mapsdk.api.provider;

import com.sankuai.meituan.mapsdk.api.module.loader.LibraryLoader;

public interface LibraryLoaderProvider {

    /**
     * {@link LibraryLoader} 由开发者提供.
     */
    LibraryLoader getLibraryLoader();
}
