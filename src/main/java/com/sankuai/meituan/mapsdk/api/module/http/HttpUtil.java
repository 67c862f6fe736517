/*
 * Holds the process-wide HttpUtilProvider, which starts as a RenderHttpManager built at class
 * load. The volatile field makes a replacement set on one thread visible to others.
 */
package com.sankuai.meituan.mapsdk.api.module.http;

import com.sankuai.meituan.mapsdk.api.provider.HttpUtilProvider;

public class HttpUtil {

    private static final HttpUtilProvider defaultProvider;
    private static volatile HttpUtilProvider provider;

    static {
        //设置默认的httpmanager
        defaultProvider = new RenderHttpManager();
        provider = defaultProvider;
    }

    public static HttpUtilProvider getHttpUtilProvider() {
        return provider;
    }

    public static void setHttpUtilProvider(HttpUtilProvider provider) {
        // There is no null check, so passing null makes getHttpUtilProvider return null.
        HttpUtil.provider = provider;
    }

}
