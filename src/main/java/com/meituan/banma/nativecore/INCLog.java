package com.meituan.banma.nativecore;

/**
 * Log output of the native core, registered with ServiceLoader under "INCLog".
 */
public interface INCLog {
    void log(int priority, String tag, String message);

    void logThrowable(String tag, Throwable throwable);
}
