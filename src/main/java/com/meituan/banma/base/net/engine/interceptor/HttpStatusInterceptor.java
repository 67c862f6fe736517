/*
 * Fails any response whose HTTP status is outside 200–299 by throwing CodedNetException with that
 * code. A 304 or 404 both end this way.
 */
package com.meituan.banma.base.net.engine.interceptor;

import com.meituan.banma.base.net.engine.exception.CodedNetException;
import com.sankuai.meituan.retrofit2.Interceptor2;

import java.io.IOException;

public class HttpStatusInterceptor implements Interceptor2 {

    @Override
    public com.sankuai.meituan.retrofit2.raw.RawResponse intercept(Interceptor2.Chain chain) throws IOException {
        com.sankuai.meituan.retrofit2.raw.RawResponse response = chain.proceed(chain.request());

        int statusCode = response.code();
        if (statusCode < 200 || statusCode > 299) {
            if (response.body() != null) {
                // Closed here because the response is never returned, so no caller could release
                // it.
                response.body().close();
            }
            throw new CodedNetException("Http status code " + statusCode, statusCode);
        }
        return response;
    }
}
