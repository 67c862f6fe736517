/*
 * Exposes a default SharedPreferences, named ones looked up by key, the preferences name and a
 * long timestamp.
 */
package com.meituan.msi.core;

import android.content.SharedPreferences;

/**
 * 数据存储对外接口类
 */
public interface PreferenceProvider {
    /**
     * 默认的preference
     */
    SharedPreferences getPreferences();

    /**
     * 获取一个命名的preference
     */
    SharedPreferences getNamedPreferences(String key);

    /**
     * SharedPreferences名称
     */
    String getSpName();

    long getTimestamp();
}
