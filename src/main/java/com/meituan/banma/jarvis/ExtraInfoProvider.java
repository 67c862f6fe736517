package com.meituan.banma.jarvis;

import com.meituan.banma.jarvis.config.JarvisConfig;

import java.util.Map;

/**
 * Extra request values (city, station, user...) that the app's AppInfo supplies on each call.
 */
class ExtraInfoProvider {

    static Map<String, Object> getExtras() {
        return JarvisConfig.getInstance().getExtras();
    }
}
