/*
 * Adds to a Retrofit interceptor list an interceptor that passes each request's URL through
 * EnvironmentSwitcher. When the switcher resolves a URL, the request is sent there instead.
 */
package com.meituan.msc.dev.aop;

import android.content.Context;
import android.text.TextUtils;

import com.meituan.msc.extern.MSCEnvHelper;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.meituan.switchtestenv.EnvironmentSwitcher;

import java.io.IOException;
import java.util.List;

public class SwitchTestEnvAop {

    public static List<Interceptor2> addInterceptor(List<Interceptor2> list) {
        // The given list is changed in place and returned, so the caller sees the same instance
        // with this interceptor appended last.
        list.add(new SwitchTestEnvInterceptor(MSCEnvHelper.getContext()));
        return list;
    }

    public static class SwitchTestEnvInterceptor implements Interceptor2 {

        public Context context;

        public SwitchTestEnvInterceptor(Context context) {
            this.context = context;
            // Each construction initializes EnvironmentSwitcher with this context before any
            // request is intercepted.
            EnvironmentSwitcher.init(context);
        }

        @Override
        public RawResponse intercept(Interceptor2.Chain chain) throws IOException {
            Request request = chain.request();
            // A null request goes to proceed unchanged.
            if (request != null) {
                String url = request.url();
                String resolveUrl = EnvironmentSwitcher.resolveUrl(context, url);
                // An empty resolution leaves the request as it is; otherwise a rebuilt copy
                // carrying the resolved URL is sent.
                if (!TextUtils.isEmpty(resolveUrl)) {
                    request = request.newBuilder().url(resolveUrl).build();
                }
            }
            return chain.proceed(request);
        }
    }
}
