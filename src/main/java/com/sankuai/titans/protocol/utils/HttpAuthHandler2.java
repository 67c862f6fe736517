/*
 * Declares a single cancel() operation for implementers to provide.
 */
package com.sankuai.titans.protocol.utils;

public interface HttpAuthHandler2 {
    void cancel();
}
