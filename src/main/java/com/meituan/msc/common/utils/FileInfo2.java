package com.meituan.msc.common.utils;

/**
 * Holder of the providers that name the API class serving a kind of page call.
 */
public final class FileInfo2 {

    private FileInfo2() {
    }

    /**
     * Names the API class that serves the calls of one kind.
     */
    public interface PageConfig {
        Class getApiClass();
    }
}
