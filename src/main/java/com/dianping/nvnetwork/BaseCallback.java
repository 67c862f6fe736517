package com.dianping.nvnetwork;

/**
 * Base of the request callbacks.
 */
public interface BaseCallback {
}
