/*
 * Exposes one static OkHttp interceptor through a getter.
 */
package com.sankuai.meituan.kernel.net.tunnel;

import okhttp3.Interceptor;

public class InterceptorHolder {
    private static Interceptor interceptor;

    public static Interceptor getInterceptor() {
        return interceptor;
    }
}
