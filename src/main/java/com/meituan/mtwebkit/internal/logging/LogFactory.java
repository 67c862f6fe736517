/*
 * Builds kitefly Log records for LogReporter.reportLog.
 */
package com.meituan.mtwebkit.internal.logging;

import com.meituan.android.common.kitefly.Log;

import java.util.Map;

/**
 * Log工厂，生成Log对象
 */
public final class LogFactory {

    // 创建Log对象
    public static Log buildLog(String tag, long value, Map<String, Object> optional) {
        // Uses the general channel and sets the tag, the numeric value and the optional map on
        // each built record.
        return new Log.Builder(null)
            .generalChannelStatus(true)
            .tag(tag)
            .optional(optional)
            .value(value)
            .build();
    }
}
