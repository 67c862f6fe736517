/*
 * Holds the process-wide LibraryLoader and runs the load of the native "mtmap" library. The
 * default loader comes from ModuleProviderImpl; setLibraryLoader only matters before a successful
 * load(). Success is passed to InnerInitializer and then starts the map SDK.
 */
package com.sankuai.meituan.mapsdk.api.module.loader;

import com.meituan.mtmap.rendersdk.InnerInitializer;
import com.sankuai.meituan.mapsdk.api.MapInitializer;
import com.sankuai.meituan.mapsdk.api.module.ModuleProviderImpl;
import com.sankuai.meituan.mapsdk.core.utils.MapLog;

/**
 * 此类用于动态加载native so. 可自行实现.
 * <p>
 * 可使用{@link #setLibraryLoader(LibraryLoader)}接口设置自行实现的 LibraryLoader
 */
public abstract class LibraryLoader {

    private static final LibraryLoader defaultLoader = new ModuleProviderImpl()
            .createLibraryLoaderProvider()
            .getLibraryLoader();

    private static volatile LibraryLoader loader = defaultLoader;

    /**
     * 是否已加载成功
     */
    public static boolean loaded = false;

    /**
     * 加载native so
     *
     * @param libraryName 需要加载的native so名称.
     * @return 返回 true 表示加载成功，返回 false 表示未加载成功.
     */
    public abstract boolean load(String libraryName);


    /**
     * Synchronized so only one thread attempts loading. Once loaded is true, later calls do
     * nothing; a false result lets the next call try again.
     */
    public synchronized static void load() {
        try {
            if (!loaded) {
                loaded = loader.load("mtmap");

                InnerInitializer.setSoLoaded(loaded);

                if (loaded) {
                    MapInitializer.realInitMapSDK();
                }
            }
        } catch (UnsatisfiedLinkError e) {
            // A link error counts as not loaded and goes to the network log instead of
            // propagating.
            loaded = false;
            MapLog.writeToNetworkLog("Failed to load native shared library." + e.getLocalizedMessage());
        }

    }

    /**
     * 设置自定义的 LibraryLoader
     */
    public static void setLibraryLoader(LibraryLoader libraryLoader) {
        loader = libraryLoader;
    }
}
