package com.sankuai.meituan.lifecycle;

/**
 * Each method runs once per switch, not once per activity start or stop.
 */
public interface ForegroundListener {

    /**
     * app 切换到前台执行的方法
     */
    void onForeground();

    /**
     * app 切换到后台执行的方法
     */
    void onBackground();
}
