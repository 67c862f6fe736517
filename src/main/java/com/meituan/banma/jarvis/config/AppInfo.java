package com.meituan.banma.jarvis.config;

import java.util.Map;

/**
 * Supplies the values JarvisConfig hands out: -1 and null are returned there when no AppInfo has
 * been set.
 */
public interface AppInfo {

    /**
     * @return 版本信息versionCode
     */
    int getVersionCode();

    Map<String, Object> getExtras();
}
