/*
 * Debug settings whose preference stores are built when the class first loads, using
 * BaseInitializer.getApplication(). Its first use must therefore come after an application is
 * available; BaseInitializer reads it only after storing one.
 */
package com.meituan.banma.base.common.debug;

import com.meituan.banma.base.common.sharepreferences.PreferenceFactory;
import com.meituan.banma.base.common.sharepreferences.PreferenceStore;
import com.meituan.banma.base.common.BaseInitializer;

/**
 * debug模式下的一些配置
 */
public class DebugConfig {
    public static String appName = "banmabase";
    static String memoryKey = "mKey";
    static String persistKey = "pKey";
    static PreferenceStore testPrefs = PreferenceFactory.getSharedPreferences(BaseInitializer.getApplication(), "testp");
    static PreferenceStore testMemoryPrefs = PreferenceFactory.getJsonPreferences(BaseInitializer.getApplication(), "testm");
}
