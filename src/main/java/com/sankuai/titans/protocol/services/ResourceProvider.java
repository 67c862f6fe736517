package com.sankuai.titans.protocol.services;

/**
 * Runs work on the container's main thread.
 */
public interface ResourceProvider {

    boolean post(Runnable runnable);
}
