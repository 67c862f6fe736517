/*
 * Records the path of each outgoing request's URL in a thread-local slot, then passes the request
 * on unchanged. Code running later on the same thread can read the most recent path through
 * getCurrentUrl.
 */
package com.meituan.banma.base.net.engine.interceptor;

import android.text.TextUtils;

import com.meituan.banma.base.net.util.UrlUtils;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Interceptor2;

import java.io.IOException;

public class RequestUrlInterceptor implements Interceptor2 {
    // Path of the last request made on the current thread.
    private static final ThreadLocal<String> currentUrl = new ThreadLocal<>();

    @Override
    public com.sankuai.meituan.retrofit2.raw.RawResponse intercept(Interceptor2.Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url();
        // An empty URL leaves the previous thread's value in place rather than clearing it.
        if (!TextUtils.isEmpty(url)) {
            currentUrl.set(UrlUtils.getPath(url));
        }
        return chain.proceed(request);
    }

    /**
     * Returns null on a thread that has not yet run a request with a non-empty URL.
     */
    public static String getCurrentUrl() {
        return currentUrl.get();
    }
}
