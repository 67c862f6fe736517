/*
 * Holds the download URL list, filled only through ConfigBuilder because the setter is private.
 * build returns the builder's single instance, so later setUrls calls also change configs already
 * built.
 */
package com.meituan.android.loader;

import java.util.List;

public class DynConfig {
    private List<String> urls;

    private void setUrls(List<String> urls) {
        this.urls = urls;
    }


    public static final class ConfigBuilder {
        private DynConfig config;

        public ConfigBuilder() {
            config = new DynConfig();
        }

        public ConfigBuilder setUrls(List<String> urls) {
            config.setUrls(urls);
            return this;
        }

        public DynConfig build() {

            return config;
        }
    }
}
