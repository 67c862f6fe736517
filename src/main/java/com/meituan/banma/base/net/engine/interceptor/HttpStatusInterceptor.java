package com.meituan.banma.base.net.engine.interceptor;

import com.meituan.banma.base.net.engine.exception.CodedNetException;
import com.sankuai.meituan.retrofit2.u;

import java.io.IOException;

/**
 * Runs after the request is sent and turns any non-2xx status into CodedNetException carrying that
 * code.
 */
public class HttpStatusInterceptor implements u {

    @Override
    public com.sankuai.meituan.retrofit2.g.b_2 intercept(u.a_2 chain) throws IOException {
        com.sankuai.meituan.retrofit2.g.b_2 response = chain.a(chain.request());

        int statusCode = response.code();
        // Only 200 through 299 are returned to the caller.
        if (statusCode < 200 || statusCode > 299) {
            throw new CodedNetException("Http status code " + statusCode, statusCode);
        }
        return response;
    }
}
