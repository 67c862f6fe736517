package com.sankuai.xm.base.trace;

/**
 * A task of the IM SDK that runs on another thread and is followed by its trace.
 */
public abstract class TraceRunnable implements Runnable {
}
