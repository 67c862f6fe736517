/*
 * Public entry point: attach hooks an activity's views and then initializes ComponentSerializer,
 * detach releases activity tracking, addParams adds an encoded token to request parameters, and
 * reset clears collected state.
 */
package com.meituan.android.yoda.monitor;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.meituan.android.yoda.monitor.cache.MonitorCollector;

import java.util.HashMap;

/**
 * Yoda监控入口
 */
public class Monitor {

    /**
     * 启动Yoda监控组件
     *
     * @param activity activity
     */
    public static void attach(FragmentActivity activity) {
        FragmentCleaner.cleanActivity(activity);
        ComponentSerializer.init();
    }

    /**
     * 停止对该 Activity 的监控
     *
     * @param activity activity
     */
    public static void detach(FragmentActivity activity) {
        FragmentCleaner.release(activity);
    }

    /**
     * Adds a _token entry unless params already holds one.
     */
    public static void addParams(@NonNull HashMap<String, String> params) {
        MonitorCollector.getInstance().addToken(params);
    }

    /**
     * clear all cached data
     */
    public static void reset() {
        MonitorReset.resetAll();
    }

}
