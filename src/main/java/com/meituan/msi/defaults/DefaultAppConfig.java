/*
 * Fallback AppConfig that supplies a null app name and constant scheme and host strings.
 */
package com.meituan.msi.defaults;

import com.meituan.msi.provider.AppConfig;

public class DefaultAppConfig implements AppConfig {


    @Override
    public String getAppName() {
        return null;
    }

    public  String getScheme() {
        return "imeituan";
    }

    public String getHost() {
        return "www.meituan.com";
    }
}
