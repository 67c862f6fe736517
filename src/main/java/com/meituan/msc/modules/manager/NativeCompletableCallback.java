/*
 * Adapts Callback2 to a ModuleCallback by passing each result to deliver together with the
 * callback id fixed at construction.
 */
package com.meituan.msc.modules.manager;

import com.meituan.msc.modules.reporter.MSCLogger;

/**
 * Delivers a result to the executor context once; later calls are ignored.
 */
public class NativeCompletableCallback implements Callback2 {
    private final ModuleCallback executorContext;
    private final int callbackId;
    private boolean completed;

    public NativeCompletableCallback(ModuleCallback context, int callbackId) {
        this.executorContext = context;
        this.callbackId = callbackId;
        this.completed = false;
    }

    @Override
    public void complete(Object result) {
        if (completed) {
            return;
        }
        if (executorContext == null) {
            String errorMessage = "MSCNativeCompletableCallback when mExecutorContext is null";
            MSCLogger.e(errorMessage);
            return;
        }
        executorContext.deliver(callbackId, result);
        // The flag is set only after deliver runs, so a call made while the context is null is
        // logged but does not use up the single delivery.
        completed = true;
    }
}
