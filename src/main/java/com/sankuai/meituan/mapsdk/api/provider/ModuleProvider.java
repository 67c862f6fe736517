/*
 * Factory for the HTTP provider and the native library loader provider.
 */
package com.sankuai.meituan.mapsdk.api.provider;

/**
 * 用于提供模块的接口.
 */
public interface ModuleProvider {

    HttpUtilProvider createHttpUtilProvider();

    LibraryLoaderProvider createLibraryLoaderProvider();

}
