package com.meituan.msc.common.utils;

/**
 * Holder of the providers that name the API class serving a kind of page call.
 */
public final class ApiProviders {

    private ApiProviders() {
    }

    /**
     * Names the API class that serves the calls of one kind.
     */
    public interface ApiProvider {
        Class getApiClass();
    }
}
