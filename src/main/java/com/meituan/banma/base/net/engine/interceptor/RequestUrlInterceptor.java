package com.meituan.banma.base.net.engine.interceptor;

import android.text.TextUtils;

import com.meituan.banma.base.net.util.UrlUtils;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.u;

import java.io.IOException;

public class RequestUrlInterceptor implements u {
    // Path of the last request made on the current thread.
    private static final ThreadLocal<String> currentUrl = new ThreadLocal<>();

    @Override
    public com.sankuai.meituan.retrofit2.g.b_2 intercept(u.a_2 chain) throws IOException {
        Request request = chain.request();
        String url = request.url();
        // An empty URL keeps the previous path rather than clearing it.
        if (!TextUtils.isEmpty(url)) {
            currentUrl.set(UrlUtils.getPath2(url));
        }
        return chain.a(request);
    }

    /**
     * Null on a thread that has never run a request with a non-empty URL.
     */
    public static String getCurrentUrl() {
        return currentUrl.get();
    }
}
