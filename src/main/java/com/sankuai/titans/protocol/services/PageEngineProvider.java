package com.sankuai.titans.protocol.services;

/**
 * Where the page engine reports what went wrong.
 */
public interface PageEngineProvider {

    void reportException(String tag, String method, Throwable th);
}
