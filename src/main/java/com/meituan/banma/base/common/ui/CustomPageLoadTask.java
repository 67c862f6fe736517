/*
 * Holds a page name together with the SpeedMeterTask created for that name at construction, so
 * callers can carry both through page-load timing.
 */
package com.meituan.banma.base.common.ui;

import com.meituan.banma.base.common.model.BaseBean;
import com.meituan.metrics.speedmeter.SpeedMeterTask;

/**
 * 自定义页面加载时间统计
 */
public class CustomPageLoadTask extends BaseBean {
    public SpeedMeterTask speedMeterTask;
    public String pageName;

    /**
     * 创建计时对象
     *
     * @param pageName 页面名称
     */
    public CustomPageLoadTask(String pageName) {
        this.pageName = pageName;
        speedMeterTask = SpeedMeterTask.create(pageName);
    }
}
