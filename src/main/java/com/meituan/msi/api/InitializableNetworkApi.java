package com.meituan.msi.api;

/**
 * A network API (request, web socket) that its container sets up once before the first call,
 * with a config of the kind the API takes.
 */
public interface InitializableNetworkApi<C> {

    boolean isInit();

    void init(C config);
}
