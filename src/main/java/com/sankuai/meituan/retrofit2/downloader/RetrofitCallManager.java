/*
 * Implements CallManager on a Retrofit instance built lazily on the first execute, using either a
 * given raw call factory or a factory URL. Calls sit in a concurrent map keyed by request id, so a
 * cancel() from another thread finds the call that execute() started; DownloadTask's finally block
 * removes the entry. A built-in interceptor hands requests to the optional external interceptor
 * for one host only and passes every other request straight down the chain.
 */
package com.sankuai.meituan.retrofit2.downloader;

import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;

import com.sankuai.meituan.retrofit2.Call;
import com.sankuai.meituan.retrofit2.HttpUrl;
import com.sankuai.meituan.retrofit2.Interceptor2;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.Response;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.Retrofit;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class RetrofitCallManager implements CallManager {

    /**
     * Consulted only by the built-in interceptor in getRetrofit; null means no request is
     * intercepted.
     */
    private Interceptor2 interceptor = null;

    private final RawCall.Factory callFactory;
    private final String callFactoryUrl;
    private final Map<Integer, Call<ResponseBody>> calls;

    private volatile Retrofit retrofit;

    public RetrofitCallManager(RawCall.Factory factory, @Nullable Interceptor2 interceptor) {
        this.callFactory = factory;
        this.callFactoryUrl = null;
        this.interceptor = interceptor;
        this.calls = new ConcurrentHashMap<>();
    }

    /**
     * Only one of callFactoryUrl and callFactory is set by each constructor; getRetrofit checks
     * the URL first.
     */
    public RetrofitCallManager(String factoryUrl, @Nullable Interceptor2 interceptor) {
        this.callFactoryUrl = factoryUrl;
        this.callFactory = null;
        this.interceptor = interceptor;
        this.calls = new ConcurrentHashMap<>();
    }

    @Override
    public Response<ResponseBody> execute(int id, Request request) throws IOException {
        // Reuses a call already stored under this id. Otherwise it creates and stores one before
        // executing, so cancel() can reach it while execute blocks.
        Call<ResponseBody> call = calls.get(id);
        if (call == null) {
            call = getRetrofit().newCall(request);
            calls.put(id, call);
        }
        return call.execute();
    }

    @Override
    public void cancel(int id) {
        // The entry is removed only when the call had already executed. A call cancelled before
        // execution stays mapped and is reused by a later execute with the same id.
        if (calls.containsKey(id)) {
            Call<ResponseBody> call = calls.get(id);
            if (call != null && !call.isCanceled()) {
                call.cancel();
                if (call.isExecuted()) {
                    calls.remove(id);
                }
            }
        }
    }

    @Override
    public boolean removeCall(int id) {
        if (calls.containsKey(id)) {
            calls.remove(id);
            return true;
        } else {
            return false;
        }
    }

    @VisibleForTesting
    Retrofit getRetrofit() {
        // Double-checked locking on the volatile field builds one Retrofit per manager.
        if (retrofit == null) {
            synchronized (this) {
                if (retrofit == null) {
                    Retrofit.Builder builder = new Retrofit.Builder()
                            .baseUrl("http://localhost/")
                            .from("RetrofitDownloader");
                    if (callFactoryUrl != null) {
                        builder.callFactory(callFactoryUrl);
                    } else if (callFactory != null) {
                        builder.callFactory(callFactory);
                    }

                    // 仅对指定域名的请求使用外部拦截器
                    builder.addInterceptor(new Interceptor2() {
                        @Override
                        public RawResponse intercept(Chain chain) throws IOException {
                            // A null parse result or any other non-IO exception is swallowed, and
                            // the request then proceeds without the external interceptor.
                            // IOExceptions from that interceptor propagate to execute().
                            try {
                                HttpUrl httpUrl = HttpUrl.parse(chain.request().url());
                                String host = httpUrl.host();
                                // An exact, case-sensitive host match, so subdomains do not match.
                                if (interceptor != null && host.equals("cdn.example")) {
                                    return interceptor.intercept(chain);
                                }
                            } catch (IOException e) {
                                throw e;
                            } catch (Exception ignored) {

                            }
                            return chain.proceed(chain.request());
                        }
                    });
                    retrofit = builder.build();
                }
            }
        }
        return retrofit;
    }
}
