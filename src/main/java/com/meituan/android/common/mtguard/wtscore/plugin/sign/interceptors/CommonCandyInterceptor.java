/*
 * Signs requests in the NV network chain. The request's input stream is drained into a byte array,
 * and a new ByteArrayInputStream over those bytes replaces it in the builder. The bytes, URL,
 * method and existing headers go to CandyUtils.candyProcessorOther. Each header it returns is
 * added to the builder before the chain proceeds with the rebuilt request.
 */
package com.meituan.android.common.mtguard.wtscore.plugin.sign.interceptors;

import android.content.Context;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.meituan.android.common.candy.BaseCandyInterceptor;
import com.meituan.android.common.candy.CandyUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ByteArrayInputStream;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;

/**
 * Interceptor of the NV network service that signs each request the way CandyUtils does: the
 * headers "X-Sign-Time" and "X-Sign" are added; the body stream is read once and handed on.
 */
public class CommonCandyInterceptor extends BaseCandyInterceptor implements RxInterceptor {
    private final Context context;

    public CommonCandyInterceptor(Context context) {
        this.context = context;
    }

    @Override
    public Observable<Response> intercept(RxInterceptor.a_2 chain) {
        Request request = chain.a();
        Request.Builder builder = request.newBuilder();
        byte[] body = null;
        try {
            InputStream input = request.input();
            if (input != null) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int count;
                // The loop ends when read returns -1 at end of stream. With the 4096-byte buffer,
                // a 10000-byte body takes at least three reads, such as 4096, 4096 and 1808.
                while ((count = input.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
                body = out.toByteArray();
                // The original stream is consumed by now, so the builder must carry a new stream
                // over the same bytes; otherwise the request would go out without its body.
                builder.input(new ByteArrayInputStream(body));
                input.close();
            }
            Map<String, String> headers = new HashMap<>();
            CandyUtils.candyProcessorOther(context, new URI(request.url()), body, null, null, headers,
                    request.method(), request.headers());
            for (Map.Entry<String, String> entry : headers.entrySet()) {
                builder.addHeaders(entry.getKey(), entry.getValue());
            }
        } catch (Exception e) {
            // When body is non-null, the original stream has already been drained. In that case
            // the built request goes on instead, carrying the copied bytes and any headers added
            // before the failure. Otherwise the untouched request is sent.
            return chain.a(body != null ? builder.build() : request);
        }
        return chain.a(builder.build());
    }
}
