package com.meituan.banma.router.base.protocol;

import java.util.Map;

/**
 * Checks a parsed protocol before it is handed to its RouteHandler, answering through the
 * callback.
 */
public interface ProtocolInterceptor {
    void intercept(int pageType, ProtocolDataBean<Map<String, String>> bean, InterceptorCallback callback);
}
