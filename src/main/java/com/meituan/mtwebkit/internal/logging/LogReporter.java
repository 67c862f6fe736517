package com.meituan.mtwebkit.internal.logging;

import com.meituan.android.common.kitefly.Log;

import java.util.Map;

/**
 * 上传结构化日志接口
 */

public interface LogReporter {
    // 上传Kite事件
    void reportEvent(String category, Map<String, Object> properties);

    // 写文件日志
    void writeLog(String tag, int priority, String[] messages);

    // 上报Log
    void reportLog(Log log);

    // 上报Error
    void reportError(Throwable status);
}
