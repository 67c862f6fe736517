/*
 * Network interceptor that reports each call to a NetworkReporter for DevTools inspection. Before
 * sending, it reports the request. On an IOException, it reports the failure and rethrows. After a
 * response, it reports the sent body and the response, then offers the body stream to the reporter
 * and, if a replacement stream comes back, rebuilds the response so that reading the body goes
 * through that stream. When the reporter is disabled, the call passes through unchanged apart from
 * drawing a request id. Enabled state is checked separately at each stage, so it can change
 * mid-call.
 */
package com.meituan.msc.dev.devtools.network.inspect;

import com.meituan.msc.dev.devtools.inspector.network.NetworkReporter;
import com.meituan.msc.dev.devtools.inspector.network.RequestBodyTracker;
import com.meituan.msc.dev.devtools.inspector.network.ResponseStreamHandler;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.p;
import com.sankuai.meituan.retrofit2.Interceptor2;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okio.BufferedSource;
import okio.Okio;

public class InspectorInterceptor implements Interceptor2 {

    private final NetworkReporter inspector;

    public InspectorInterceptor(NetworkReporter inspector) {
        this.inspector = inspector;
    }

    @Override
    public RawResponse intercept(Interceptor2.Chain chain) throws IOException {
        // An id is drawn for every request, whether or not inspection is enabled.
        String requestId = inspector.nextRequestId();
        Request request = chain.request();
        // Stays null if inspection was off when the request left. The later null check covers
        // inspection being switched on before the response arrives.
        RequestBodyTracker pending = null;
        if (inspector.isEnabled()) {
            pending = new RequestBodyTracker(inspector, requestId);

            RequestInfo requestInfo = new RequestInfo(requestId, request, pending);
            inspector.onRequestWillBeSent(requestInfo);
        }

        RawResponse response = null;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            // The original exception is rethrown, so callers still see the failure.
            if (inspector.isEnabled()) {
                inspector.onRequestFailed(requestId, e.toString());
            }
            throw e;
        }

        if (inspector.isEnabled()) {
            // Body-sent is reported only after a response arrives, and only when the tracker holds
            // a body.
            if (pending != null && pending.hasBody()) {
                pending.reportBodySent();
            }
            ResponseInfo responseInfo = new ResponseInfo(requestId, request, response);
            inspector.onResponseReceived(responseInfo);
            ResponseBody body = response.body();
            String contentType = null;
            InputStream is = null;
            // A response without a body gives the reporter a null content type and a null stream.
            if (body != null) {
                contentType = body.contentType();
                is = body.source();
            }
            List<Header> list = response.headers();
            p headers = p.a(list);
            // The Content-Encoding value is taken from the converted headers via headers.a(...). A
            // null return leaves the original response untouched. A non-null one replaces the body
            // below.
            InputStream body2 = inspector.interceptResponseStream(requestId, contentType, headers.a("Content-Encoding"), is, new ResponseStreamHandler(inspector, requestId));
            if (body2 != null) {
                // The rebuilt response keeps the upstream body for content type and length, but
                // its data comes from the reporter's stream.
                response = new RawResponse.Builder(response)
                        .headers(headers.a())
                        .body(new InspectingResponseBody(body, body2))
                        .build();
            }
        }
        return response;
    }

    /**
     * Adapts the request and its body tracker to the reporter's request interface. Headers are
     * converted with p.a once, at construction.
     */
    private static class RequestInfo implements NetworkReporter.InspectorRequest {
        private final String requestId;
        private final Request request;
        private RequestBodyTracker pending;
        private final p headers;

        public RequestInfo(String requestId, Request request, RequestBodyTracker pending) {
            this.requestId = requestId;
            this.request = request;
            this.pending = pending;
            headers = p.a(request.headers());
        }
    }

    /**
     * Adapts a received response to the reporter's response interface. Its headers are converted
     * with p.a once, at construction.
     */
    private static class ResponseInfo implements NetworkReporter.InspectorResponse {
        private final String requestId;
        private final Request request;
        private final RawResponse response;
        private final p headers;

        public ResponseInfo(String requestId, Request request, RawResponse response) {
            this.requestId = requestId;
            this.request = request;
            this.response = response;
            List<Header> list = response.headers();
            headers = p.a(list);
        }
    }

    /**
     * ResponseBody whose bytes are read from the inspector's stream through an Okio buffer, while
     * content type and length are delegated to the upstream body.
     */
    public static class InspectingResponseBody extends ResponseBody {

        private final ResponseBody upstream;
        private final BufferedSource bufferedSource;

        /**
         * Closing the InputStream from source() closes this buffered source and, through it, the
         * wrapped input stream.
         */
        public InspectingResponseBody(ResponseBody upstream, InputStream input) {
            this.upstream = upstream;
            this.bufferedSource = Okio.buffer(Okio.source(input));
        }

        @Override
        public String contentType() {
            return upstream.contentType();
        }

        @Override
        public long contentLength() {
            return upstream.contentLength();
        }

        @Override
        public InputStream source() {
            return this.bufferedSource.inputStream();
        }
    }
}
