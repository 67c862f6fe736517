/*
 * Crash strategy that approves reporting for every crash, whatever its type, thread or exception.
 */
package com.meituan.snare;

import android.support.annotation.NonNull;

@Deprecated
public class DefaultStrategy implements CrashStrategy {
    @Override
    public synchronized boolean shouldReport(int type, Thread thread, Throwable exception,@NonNull CrashGuard crashGuard) {
        return true;
    }

}
