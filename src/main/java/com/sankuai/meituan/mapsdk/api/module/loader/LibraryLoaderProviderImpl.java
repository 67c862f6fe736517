/*
 * Supplies a new SystemLibraryLoader on each call. That loader loads a native library through
 * DynLoader when it is already on the device, and otherwise asks DynLoader to download it.
 */
package com.sankuai.meituan.mapsdk.api.module.loader;

import com.meituan.android.loader.DynConfig;
import com.meituan.android.loader.DynDownloadListener;
import com.meituan.android.loader.DynLoader;
import com.sankuai.meituan.mapsdk.api.provider.LibraryLoaderProvider;

import java.util.ArrayList;
import java.util.List;

public class LibraryLoaderProviderImpl implements LibraryLoaderProvider {
    @Override
    public LibraryLoader getLibraryLoader() {
        return new SystemLibraryLoader();
    }

    private static class SystemLibraryLoader extends LibraryLoader {
        @Override
        public boolean load(String libraryName) {

            boolean loaded = false;

            // When a local copy is present, the result of DynLoader.load becomes the return value.
            if (DynLoader.available(libraryName, 1)) {
                //如果本地存在so
                loaded = DynLoader.load(libraryName);
            } else {
                //本地如果不存在so则触发下载
                List<String> urls = new ArrayList<>();
                // The library name itself is the only entry in DynConfig's URL list.
                urls.add(libraryName);

                DynConfig config = new DynConfig.ConfigBuilder()
                        .setUrls(urls)
                        .build();

                // The listener callbacks do nothing, so this path returns false and nothing here
                // loads the library after download. LibraryLoader.load() tries again on its next
                // call while loaded stays false.
                DynLoader.toggleDownload(new DynDownloadListener() {
                    @Override
                    public void onDynDownloadSuccess() {

                    }

                    @Override
                    public void onDynDownloadFailure() {

                    }
                }, config, false);
            }
            return loaded;
        }
    }
}
