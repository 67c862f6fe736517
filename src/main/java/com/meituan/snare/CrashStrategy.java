package com.meituan.snare;

import android.support.annotation.NonNull;

/**
 * Decides whether a captured crash of a guard is reported.
 */
public interface CrashStrategy {

    boolean shouldReport(int type, Thread thread, Throwable exception, @NonNull CrashGuard crashGuard);
}
