package com.sankuai.meituan.retrofit2.callfactory.nvnetwork;

import com.dianping.nvnetwork.NVNetworkService;
import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.Request;
import com.sankuai.meituan.retrofit2.ResponseBody;
import com.sankuai.meituan.retrofit2.raw.RawCall;
import com.sankuai.meituan.retrofit2.raw.RawResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;

/**
 * Sends each request through the NV network service and its Rx interceptors.
 */
public class NVNetworkCallFactory implements RawCall.Factory {
    private final NVNetworkService service;

    protected NVNetworkCallFactory(NVNetworkService service) {
        if (service == null) {
            throw new NullPointerException("service == null");
        }
        this.service = service;
    }

    public static NVNetworkCallFactory create(NVNetworkService service) {
        return new NVNetworkCallFactory(service);
    }

    @Override
    public RawCall get(final Request request) {
        return new RawCall() {
            private volatile boolean canceled;

            @Override
            public Request request() {
                return request;
            }

            @Override
            public RawResponse execute() throws IOException {
                if (canceled) {
                    throw new IOException("Canceled");
                }
                com.dianping.nvnetwork.Response response = service.exec(toNvRequest(request)).toBlocking().first();
                if (canceled) {
                    throw new IOException("Canceled");
                }
                if (response.statusCode() < 0 && response.error() instanceof Throwable) {
                    Throwable error = (Throwable) response.error();
                    throw error instanceof IOException ? (IOException) error : new IOException(error);
                }
                return toRawResponse(request.url(), response);
            }

            @Override
            public void cancel() {
                canceled = true;
            }
        };
    }

    static com.dianping.nvnetwork.Request toNvRequest(Request request) throws IOException {
        HashMap<String, String> headers = new HashMap<>();
        for (Header header : request.headers()) {
            headers.put(header.name(), header.value());
        }
        com.dianping.nvnetwork.Request.Builder builder = new com.dianping.nvnetwork.Request.Builder()
                .url(request.url())
                .method(request.method())
                .headers(headers)
                .timeout(request.timeout() > 0 ? request.timeout() : 0)
                .catCommand(request.catCommand());
        if (request.body() != null) {
            if (request.body().contentType() != null) {
                headers.put("Content-Type", request.body().contentType());
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            request.body().writeTo(out);
            builder.input(new ByteArrayInputStream(out.toByteArray()));
        }
        return builder.build();
    }

    static RawResponse toRawResponse(String url, com.dianping.nvnetwork.Response response) {
        List<Header> headers = new ArrayList<>();
        if (response.headers() != null) {
            for (Map.Entry<String, String> entry : response.headers().entrySet()) {
                headers.add(new Header(entry.getKey(), entry.getValue()));
            }
        }
        final byte[] data = response.result() == null ? new byte[0] : response.result();
        String type = null;
        for (Header header : headers) {
            if ("Content-Type".equalsIgnoreCase(header.name())) {
                type = header.value();
            }
        }
        final String contentType = type;
        ResponseBody body = new ResponseBody() {
            private final InputStream stream = new ByteArrayInputStream(data);

            @Override
            public String contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return data.length;
            }

            @Override
            public InputStream source() {
                return stream;
            }
        };
        return new RawResponse.Builder()
                .url(url)
                .code(response.statusCode())
                .reason("")
                .headers(headers)
                .body(body)
                .build();
    }
}
