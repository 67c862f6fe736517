package com.meituan.msc.jse.bridge;

/**
 * Runs a call into JS that had to wait until the JS side was ready.
 */
public interface PendingJSCallExecutor {

    void execute(PendingJSCall call);
}
