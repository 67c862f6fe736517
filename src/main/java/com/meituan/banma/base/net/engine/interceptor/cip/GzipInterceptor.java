/*
 * Asks for gzip-encoded responses and inflates successful gzip responses in the map step of the
 * returned Observable. The decompressed copy holds the inflated bytes and drops the
 * Content-Encoding and Content-Length headers that described the compressed form. It also carries
 * over the original tunnel value. If inflating fails, the original compressed response is
 * returned.
 */
package com.meituan.banma.base.net.engine.interceptor.cip;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;

import okio.Buffer;
import okio.GzipSource;
import okio.Okio;

import rx.Observable;
import rx.functions.Func1;

public class GzipInterceptor implements RxInterceptor {
    @Override
    public Observable<Response> intercept(RxInterceptor.a_2 chain) {
        Request request = chain.a();
        // The header is added to the request object itself, not to a rebuilt copy.
        request.addHeaders("Accept-Encoding", "gzip");
        return chain.a(request).map(new Func1<Response, Response>() {
            @Override
            public Response call(Response response) {
                // The header match ignores case, and failed responses pass through still
                // compressed.
                if (response.isSuccess() && "gzip".equalsIgnoreCase(response.headers().get("Content-Encoding"))) {
                    return GzipInterceptor.this.decompressResponse(response);
                }
                return response;
            }
        });
    }

    private Response decompressResponse(Response response) {
        byte[] gzipData = response.result();
        GzipSource gzipSource = new GzipSource(Okio.source(new ByteArrayInputStream(gzipData)));
        Buffer decompressedBuffer = new Buffer();
        try {
            decompressedBuffer.writeAll(gzipSource);
            byte[] decompressedData = decompressedBuffer.readByteArray();
            HashMap headers = new HashMap<>(response.headers());
            headers.remove("Content-Encoding");
            headers.remove("Content-Length");
            Response decompressedResponse = new Response.Builder(response).setHeaders(headers).setResult(decompressedData).build();
            decompressedResponse.tunnel = response.tunnel;
            return decompressedResponse;
        } catch (IOException e) {
            return response;
        }
    }
}
