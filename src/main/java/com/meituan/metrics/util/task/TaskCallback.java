package com.meituan.metrics.util.task;

/**
 * A piece of work the metrics task thread runs.
 */
public interface TaskCallback {
    void run();
}
