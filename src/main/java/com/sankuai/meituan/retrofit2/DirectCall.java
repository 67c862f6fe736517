/*
 * Sends a prebuilt Request without a service interface. The public constructor makes a template
 * holding the call factory and a copy of the interceptors. newCall builds a Retrofit for the
 * request's URL and returns a second DirectCall wrapping the real call, and each Call method
 * forwards to that wrapped call. Calling them on the template throws IllegalStateException.
 */
package com.sankuai.meituan.retrofit2;

import com.sankuai.meituan.retrofit2.raw.RawCall;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A ready-made request sent without a service interface:
 * DirectCall(factory, interceptors).newCall(request) gives the call, which runs the interceptors
 * and the call factory and answers the raw body.
 */
public class DirectCall implements Call<ResponseBody> {
    private final RawCall.Factory factory;
    private final List<Interceptor2> interceptors;
    /**
     * Null in the template; set only by newCall and clone.
     */
    private final Call<ResponseBody> delegate;

    public DirectCall(RawCall.Factory factory, List<? extends Interceptor2> interceptors) {
        this(factory, interceptors, null);
    }

    private DirectCall(RawCall.Factory factory, List<? extends Interceptor2> interceptors, Call<ResponseBody> delegate) {
        this.factory = factory;
        // Copies the list, so later changes by the caller don't reach calls already made; null
        // means no interceptors.
        this.interceptors = interceptors == null ? new ArrayList<Interceptor2>() : new ArrayList<Interceptor2>(interceptors);
        this.delegate = delegate;
    }

    public DirectCall newCall(Request request) {
        // A fresh Retrofit per request, using the request's own URL as base URL; the template
        // itself is left unchanged, so it can make many calls.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(request.url())
                .callFactory(factory)
                .addInterceptors(interceptors)
                .build();
        return new DirectCall(factory, interceptors, retrofit.newCall(request));
    }

    public void enqueue(final DirectCallback<ResponseBody> callback) {
        // Wraps the callback so both methods receive this DirectCall rather than the inner
        // Retrofit call.
        enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                callback.onResponse(DirectCall.this, response);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                callback.onFailure(DirectCall.this, t);
            }
        });
    }

    private Call<ResponseBody> delegate() {
        if (delegate == null) {
            throw new IllegalStateException("no request: call a(request) first");
        }
        return delegate;
    }

    @Override
    public Response<ResponseBody> execute() throws IOException {
        return delegate().execute();
    }

    @Override
    public void enqueue(Callback<ResponseBody> callback) {
        delegate().enqueue(callback);
    }

    @Override
    public boolean isExecuted() {
        return delegate().isExecuted();
    }

    @Override
    public void cancel() {
        delegate().cancel();
    }

    @Override
    public boolean isCanceled() {
        return delegate().isCanceled();
    }

    @Override
    public Call<ResponseBody> clone() {
        // The clone shares factory and interceptors, and wraps the inner call's clone.
        return new DirectCall(factory, interceptors, delegate().clone());
    }

    @Override
    public Request request() {
        return delegate().request();
    }
}
