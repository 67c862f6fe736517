package com.meituan.snare;

/**
 * Where a guard sends the crashes its strategy keeps.
 */
public interface CrashReporter {
}
