/*
 * For URLs the UrlFilter accepts, or for all URLs when the filter is null, reports a request that
 * fails with an exception to NetMonitor and then rethrows the exception. The report uses the code
 * BanmaNetError derives from the exception, a response size of zero and the elapsed time.
 * Successful responses and BaseNetException failures are not reported here.
 */
package com.meituan.banma.base.net.engine.interceptor.okhttp;

import com.meituan.banma.base.net.engine.BanmaNetError;
import com.meituan.banma.base.net.engine.exception.BaseNetException;
import com.meituan.banma.base.net.monitor2.NetMonitor;
import com.meituan.banma.base.net.monitor2.UrlFilter;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class ExceptionStatInterceptor implements Interceptor {
    private UrlFilter urlFilter;

    public ExceptionStatInterceptor(UrlFilter urlFilter) {
        this.urlFilter = urlFilter;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (this.urlFilter == null || this.urlFilter.accept(request.url().toString())) {
            long start = System.currentTimeMillis();
            // The request size is the body's content length, or 0 when there is no body.
            int requestSize = request.body() == null ? 0 : (int) request.body().contentLength();
            String url = request.url().toString();
            try {
                return chain.proceed(request);
            } catch (Exception e) {
                if (e instanceof BaseNetException) {
                    throw e;
                }
                NetMonitor.getInstance().reportRequest(start, url, BanmaNetError.getExceptionCode(e), requestSize, 0, (int) (System.currentTimeMillis() - start));
                throw e;
            }
        } else {
            return chain.proceed(request);
        }
    }
}
