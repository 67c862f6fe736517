/*
 * An OkHttp interceptor that adds the suffix from DateUtils.getUserAgentSuffix to the User-Agent
 * header once. The existing agent is kept, so "okhttp/3.12" becomes "okhttp/3.12 " followed by the
 * suffix. With no existing agent, the header is the suffix alone.
 */
package com.meituan.banma.starfire.net.interceptor;

import android.text.TextUtils;

import com.meituan.banma.starfire.MainApplication;
import com.meituan.banma.starfire.utility.DateUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class UserAgentInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Request.Builder builder = originalRequest.newBuilder();
        StringBuilder userAgent = new StringBuilder();
        String samsungCheckStr = DateUtils.getUserAgentSuffix(MainApplication.getInstance());
        if (!TextUtils.isEmpty(originalRequest.header("User-Agent"))) {
            userAgent.append(originalRequest.header("User-Agent"));
            userAgent.append(" ");
        }
        // The contains check stops a second copy when the header already holds the suffix, for
        // example on a request that passes through again.
        if (!userAgent.toString().contains(samsungCheckStr)) {
            userAgent.append(samsungCheckStr);
        }
        builder.header("User-Agent", userAgent.toString());
        Response response = chain.proceed(builder.build());
        // The response is rebuilt with the original request, so code reading response.request()
        // sees the header as it was before this interceptor changed it.
        return response.newBuilder().request(originalRequest).build();
    }
}
