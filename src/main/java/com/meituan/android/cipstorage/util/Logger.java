package com.meituan.android.cipstorage.util;

/**
 * The storage's log sink; the level decides whether lines are printed.
 */
public interface Logger {

    void log(String tag, Object... args);

    void setLevel(int level);
}
