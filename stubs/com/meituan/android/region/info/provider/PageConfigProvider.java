package com.meituan.android.region.info.provider;

import com.meituan.android.region.info.PageConfig;

import java.util.Iterator;
import java.util.ServiceLoader;

/**
 * Stand-in for the region-info SDK's service lookup: the first {@link PageConfig} implementation
 * registered as a Java service, or null when the app registers none.
 */
public class PageConfigProvider {

    public static PageConfig getService() {
        Iterator<PageConfig> services = ServiceLoader.load(PageConfig.class).iterator();
        return services.hasNext() ? services.next() : null;
    }
}
