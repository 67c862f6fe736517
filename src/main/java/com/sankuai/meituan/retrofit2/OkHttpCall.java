/*
 * Runs one request exactly once, either blocking in execute or on a shared thread pool in enqueue.
 * With enqueue, the result is posted through the Retrofit callback executor. The request is built
 * lazily from the service method and its arguments, or taken as given when the call comes from
 * Retrofit.newCall. RealChain passes it through each interceptor in turn and finally to a RawCall
 * from the call factory, and parseResponse buffers or streams the body. executed, rawCall and
 * request are guarded by this object's lock, while canceled is volatile and read without it.
 */
package com.sankuai.meituan.retrofit2;

import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okio.Buffer;

/**
 * The Call behind every service method and Retrofit.newCall: builds the request, runs it through
 * the Retrofit interceptors to the call factory, and converts the raw answer.
 */
final class OkHttpCall<T> implements Call<T> {
    /**
     * One cached pool shared by every call; threads are created on demand and reused when idle.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private final Retrofit retrofit;
    private final ServiceMethod serviceMethod;
    private final Object[] args;
    /**
     * Non-null only for calls from Retrofit.newCall, where serviceMethod and args are null.
     */
    private final Request givenRequest;

    private volatile boolean canceled;
    private boolean executed;
    private RawCall rawCall;
    private Request request;

    OkHttpCall(Retrofit retrofit, ServiceMethod serviceMethod, Object[] args, Request request) {
        this.retrofit = retrofit;
        this.serviceMethod = serviceMethod;
        this.args = args;
        this.givenRequest = request;
    }

    @Override
    public synchronized Request request() {
        if (request == null) {
            try {
                request = givenRequest != null ? givenRequest : serviceMethod.toRequest(args);
            } catch (IOException e) {
                throw new RuntimeException("Unable to create request.", e);
            }
        }
        return request;
    }

    @Override
    public Response<T> execute() throws IOException {
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already executed.");
            }
            executed = true;
        }
        if (canceled) {
            throw new IOException("Canceled");
        }
        RawResponse rawResponse = new RealChain(0, request()).proceed(request());
        return parseResponse(rawResponse);
    }

    @Override
    public void enqueue(final Callback<T> callback) {
        Utils.checkNotNull(callback, "callback == null");
        synchronized (this) {
            if (executed) {
                throw new IllegalStateException("Already executed.");
            }
            executed = true;
        }
        // Any Throwable from cancel, interceptors, the network or conversion is reported to
        // onFailure. Exactly one callback runs, on the callback executor rather than the pool
        // thread.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Response<T> response;
                try {
                    if (canceled) {
                        throw new IOException("Canceled");
                    }
                    response = parseResponse(new RealChain(0, request()).proceed(request()));
                } catch (final Throwable t) {
                    retrofit.callbackExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(OkHttpCall.this, t);
                        }
                    });
                    return;
                }
                final Response<T> result = response;
                retrofit.callbackExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(OkHttpCall.this, result);
                    }
                });
            }
        });
    }

    @Override
    public synchronized boolean isExecuted() {
        return executed;
    }

    @Override
    public void cancel() {
        canceled = true;
        RawCall call;
        synchronized (this) {
            call = rawCall;
        }
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public Call<T> clone() {
        return new OkHttpCall<>(retrofit, serviceMethod, args, givenRequest);
    }

    @SuppressWarnings("unchecked")
    private Response<T> parseResponse(RawResponse rawResponse) throws IOException {
        ResponseBody rawBody = rawResponse.body();
        int code = rawResponse.code();
        if (code < 200 || code >= 300) {
            ResponseBody errorBody = buffer(rawBody);
            return Response.error(errorBody, rawResponse);
        }
        if (code == 204 || code == 205) {
            if (rawBody != null) {
                rawBody.close();
            }
            return Response.success(null, rawResponse);
        }
        boolean streaming = serviceMethod == null ? request().isStreaming() : serviceMethod.streaming;
        if (serviceMethod == null) {
            return Response.success((T) (streaming ? rawBody : buffer(rawBody)), rawResponse);
        }
        ResponseBody body = streaming ? rawBody : buffer(rawBody);
        T converted = body == null ? null : (T) serviceMethod.responseConverter.convert(body);
        return Response.success(converted, rawResponse);
    }

    /**
     * Reads the whole body into an okio Buffer and closes the original, so the copy stays readable
     * afterwards. The copy keeps the content type and carries the exact byte count as its length.
     * A null body gives an empty body of length 0.
     */
    private static ResponseBody buffer(ResponseBody body) throws IOException {
        if (body == null) {
            return ResponseBody.create(null, 0, new ByteArrayInputStream(new byte[0]));
        }
        InputStream source = body.source();
        Buffer buffer = new Buffer();
        try {
            if (source != null) {
                buffer.readFrom(source);
            }
        } finally {
            body.close();
        }
        long length = buffer.size();
        return ResponseBody.create(body.contentType(), length, buffer.inputStream());
    }

    /**
     * index is the position of the next interceptor to run, and each interceptor receives a chain
     * one step further along. With two interceptors, chain 0 calls interceptor 0 with chain 1,
     * which calls interceptor 1 with chain 2, which reaches the call factory.
     */
    private final class RealChain implements Interceptor2.Chain {
        private final int index;
        private final Request request;

        RealChain(int index, Request request) {
            this.index = index;
            this.request = request;
        }

        @Override
        public Request request() {
            return request;
        }

        @Override
        public RawResponse proceed(Request request) throws IOException {
            if (canceled) {
                throw new IOException("Canceled");
            }
            // Fetched on every step, so global interceptors added while a call is in flight can
            // appear in its later steps.
            List<Interceptor2> interceptors = retrofit.interceptors();
            if (index < interceptors.size()) {
                RawResponse response = interceptors.get(index).intercept(new RealChain(index + 1, request));
                if (response == null) {
                    throw new NullPointerException("interceptor " + interceptors.get(index) + " returned null");
                }
                return response;
            }
            // The RawCall is stored under the lock before execute, so cancel can reach the running
            // request.
            RawCall call = retrofit.callFactory().get(request);
            synchronized (OkHttpCall.this) {
                rawCall = call;
            }
            return call.execute();
        }
    }
}
