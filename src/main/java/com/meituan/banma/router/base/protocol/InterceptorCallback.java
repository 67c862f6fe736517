package com.meituan.banma.router.base.protocol;

/**
 * Decision of a ProtocolInterceptor: go on with the route, or reject it with an error code.
 */
public interface InterceptorCallback {
    void onContinue();

    void onReject(int code);
}
