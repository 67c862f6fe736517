package com.sankuai.titans.protocol.bean;

/**
 * A named background job for the container's thread pool.
 */
public interface JobRunnable extends Runnable {
}
