/*
 * Runs requests through a chain of Rx interceptors that ends in a blocking HttpURLConnection call.
 * exec builds a Chain at index 0, each Chain hands the next interceptor a Chain one index further
 * on, and the Chain past the last interceptor calls send. send's Observable runs perform when
 * subscribed. perform records TCP, HTTP and through round-trip times into NetworkMetrics and
 * received body bytes into TrafficCounter, and turns the connection's answer into a Response. The
 * interceptor list is fixed when the service is built.
 */
package com.dianping.nvnetwork;

import android.content.Context;

import com.dianping.monitor.traffic.TrafficCounter;
import com.dianping.nvnetwork.monitor.quality.NetworkMetrics;
import com.dianping.nvnetwork.quality.Clock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;

/**
 * The network service: each request runs through the Rx interceptors in the order they were
 * added and then goes out over plain HTTP (source SOURCE_HTTP). A transport failure answers with
 * a failed Response (status -100 with the error) rather than an Observable error.
 */
public class NVDefaultNetworkService implements NVNetworkService {
    static final int DEFAULT_TIMEOUT = 15000;
    static final int STATUS_IO_ERROR = -100;

    private final Context context;
    private final List<RxInterceptor> interceptors;

    NVDefaultNetworkService(Builder builder) {
        this.context = builder.context;
        // Copied, so interceptors added to the Builder after build do not reach this service.
        this.interceptors = new ArrayList<>(builder.interceptors);
    }

    @Override
    public Observable<Response> exec(Request request) {
        // With two interceptors, Chain(0) calls interceptor 0 with Chain(1). When that interceptor
        // passes the request on, Chain(1) calls interceptor 1 with Chain(2), and Chain(2) sends
        // the request over HTTP.
        return new Chain(0, request).a(request);
    }

    @Override
    public Response execSync(Request request) {
        // Blocks the calling thread until the chain emits its first Response.
        return exec(request).toBlocking().first();
    }

    private final class Chain implements RxInterceptor.a_2 {
        /**
         * Position of the next interceptor to call; it equals the list size when only the HTTP
         * send is left.
         */
        private final int index;
        private final Request request;

        Chain(int index, Request request) {
            this.index = index;
            this.request = request;
        }

        @Override
        public Request a() {
            // The request this link was made with, which is what the previous interceptor passed
            // on, or the original request at index 0.
            return request;
        }

        @Override
        public Observable<Response> a(Request next) {
            if (index < interceptors.size()) {
                return interceptors.get(index).intercept(new Chain(index + 1, next));
            }
            return send(next);
        }
    }

    private Observable<Response> send(final Request request) {
        // Nothing goes out until subscription, and each subscription makes its own HTTP call on
        // the subscribing thread.
        return Observable.create(new Observable.OnSubscribe<Response>() {
            @Override
            public void call(Subscriber<? super Response> subscriber) {
                Response response = perform(request);
                // The HTTP call has already been made by this point; an unsubscribed subscriber
                // only misses the result.
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(response);
                    subscriber.onCompleted();
                }
            }
        });
    }

    static Response perform(Request request) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.url()).openConnection();
            // A timeout of zero or less, as the Request.Builder default of 0 is, falls back to
            // 15000 ms for both connect and read.
            int timeout = request.timeout() > 0 ? request.timeout() : DEFAULT_TIMEOUT;
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod(request.method());
            for (Map.Entry<String, String> header : request.headers().entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
            InputStream input = request.input();
            // Must be set before connect, because HttpURLConnection rejects this setting once
            // connected.
            conn.setDoOutput(input != null);
            long connectStart = Clock.now();
            conn.connect();
            // The TCP round trip covers the connect call alone.
            NetworkMetrics.getInstance().onTcpRtt(Clock.now() - connectStart);
            // The HTTP and through round trips start after connect, so they include uploading the
            // body.
            long sendStart = Clock.now();
            if (input != null) {
                try (OutputStream out = conn.getOutputStream()) {
                    copy(input, out);
                }
            }
            int code = conn.getResponseCode();
            NetworkMetrics.getInstance().onHttpRtt(Clock.now() - sendStart);
            HashMap<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> entry : conn.getHeaderFields().entrySet()) {
                // The status line comes back under a null key and is skipped, as are headers with
                // no values.
                if (entry.getKey() == null || entry.getValue() == null || entry.getValue().isEmpty()) {
                    continue;
                }
                StringBuilder value = new StringBuilder();
                for (String v : entry.getValue()) {
                    if (value.length() > 0) {
                        // Repeated values of one header are joined into one string, Set-Cookie
                        // values with ";," and others with ","; for example, two Accept-Encoding
                        // values "gzip" and "br" become "gzip,br".
                        value.append("Set-Cookie".equalsIgnoreCase(entry.getKey()) ? ";," : ",");
                    }
                    value.append(v);
                }
                // Any letter case of set-cookie is stored under "Set-Cookie"; other names keep the
                // server's case, and the HashMap does not keep header order.
                headers.put("set-cookie".equalsIgnoreCase(entry.getKey()) ? "Set-Cookie" : entry.getKey(), value.toString());
            }
            // Codes of 400 and up read the error stream, which may be null and then leaves the
            // body empty.
            InputStream stream = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] body = new byte[0];
            if (stream != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try {
                    copy(stream, out);
                } finally {
                    stream.close();
                }
                body = out.toByteArray();
            }
            NetworkMetrics.getInstance().onThroughRtt(Clock.now() - sendStart);
            // Counts only body bytes, not headers.
            TrafficCounter.addReceivedBytes(body.length);
            // Result and raw data share the same body array. Success means a 2xx code, so a 404
            // still comes back as a normal Response carrying its error body.
            Response.Builder builder = new Response.Builder()
                    .setStatusCode(code)
                    .setHeaders(headers)
                    .setResult(body)
                    .setRawData(body)
                    .setSuccess(code >= 200 && code < 300)
                    .setOriginalUrl(request.url());
            Response response = builder.build();
            response.source = Response.SOURCE_HTTP;
            return response;
        } catch (IOException e) {
            // An IOException from the connect, the upload or the read becomes a Response with
            // status -100, the exception and empty headers, instead of an Observable error.
            return new Response.Builder()
                    .setStatusCode(STATUS_IO_ERROR)
                    .setSuccess(false)
                    .setError(e)
                    .setHeaders(new HashMap<String, String>())
                    .setOriginalUrl(request.url())
                    .build();
        } finally {
            if (conn != null) {
                // Runs on every path, including after an IOException.
                conn.disconnect();
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Copies in 8192-byte chunks until read returns -1; it closes neither stream, so callers
        // close them.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public static final class Builder {
        private final Context context;
        private final List<RxInterceptor> interceptors = new ArrayList<>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addRxInterceptor(RxInterceptor interceptor) {
            // Null interceptors are dropped, so the chain never holds a null link; interceptors
            // are called in the order they were added.
            if (interceptor != null) {
                interceptors.add(interceptor);
            }
            return this;
        }

        public NVDefaultNetworkService build() {
            return new NVDefaultNetworkService(this);
        }
    }
}
