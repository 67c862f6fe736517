/*
 * Callback pair to which AnalyticsManager forwards Activity page start and page end events.
 */
package com.meituan.banma.base.common.analytics;

import android.app.Activity;

/**
 * 交互统计
 *
 */
public interface AnalyticsLogger {
    void pageStart(Activity activity);

    void pageEnd(Activity activity);
}
