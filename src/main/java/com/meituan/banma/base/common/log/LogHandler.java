package com.meituan.banma.base.common.log;

/**
 * 日志输出
 *
 */
public interface LogHandler {
    /**
     * The handler receives every non-empty message, whatever Logger's enabled flag says.
     */
    void println(int priorityInt, String tag, String message);

    void logThrowable(String tag, Throwable e);
}
