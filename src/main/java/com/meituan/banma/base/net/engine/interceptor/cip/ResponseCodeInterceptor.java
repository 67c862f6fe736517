/*
 * Tags each request with its host and path as the cat command, then rewrites the response's status
 * code from its JSON body. A JSON "code" field that reads as an integer is mapped through
 * StatusCodeMapper and wins even over a non-2xx HTTP code. Without such a field, a 2xx response
 * gets -5 for an empty body, or -7 for a body that is not a JSON object with a usable code.
 * Non-2xx codes are kept in those cases.
 */
package com.meituan.banma.base.net.engine.interceptor.cip;

import android.text.TextUtils;

import com.dianping.nvnetwork.Request;
import com.dianping.nvnetwork.Response;
import com.dianping.nvnetwork.RxInterceptor;
import com.google.gson.JsonElement;
import com.meituan.banma.base.net.monitor2.StatusCodeMapper;
import com.meituan.banma.base.net.util.JsonUtils;
import com.meituan.banma.base.net.util.UrlUtils;

import java.nio.charset.Charset;

import okhttp3.MediaType;

import rx.Observable;
import rx.functions.Func1;

public class ResponseCodeInterceptor implements RxInterceptor {
    @Override
    public Observable<Response> intercept(RxInterceptor.a_2 chain) {
        Request request = chain.a();
        String url = request.url();
        return chain.a(request.newBuilder().catCommand(UrlUtils.getHostAndPath(url)).build()).map(new Func1<Response, Response>() {
            // Replaces the status code with the mapped "code" field of the JSON body, -5 for an empty body or -7 for a body without one.
            @Override
            public Response call(Response response) {
                int code = response.statusCode();
                // Integer division groups codes by hundreds: 204 gives 2 and counts as success,
                // while 404 gives 4 and counts as an HTTP error.
                boolean httpError = code / 100 != 2;
                boolean valid = false;
                byte[] bodyBytes = response.result();
                if (bodyBytes == null || bodyBytes.length == 0) {
                    if (!httpError) {
                        code = -5;
                    }
                } else {
                    String mediaTypeStr = response.headers().get("Content-Type");
                    MediaType mediaType = null;
                    if (!TextUtils.isEmpty(mediaTypeStr)) {
                        mediaType = MediaType.parse(mediaTypeStr);
                    }
                    Charset charset = Charset.forName("UTF-8");
                    if (mediaType != null) {
                        charset = mediaType.charset(charset);
                    }
                    // A null or non-object parse result falls through to the -7 check below.
                    JsonElement body = JsonUtils.parseJson(new String(bodyBytes, charset));
                    if (body != null && body.isJsonObject()) {
                        JsonElement codeElement = body.getAsJsonObject().get("code");
                        if (codeElement != null && codeElement.isJsonPrimitive()) {
                            // Gson reads numeric strings as numbers, so {"code":"12"} yields 12
                            // before mapping, while {"code":"abc"} throws NumberFormatException.
                            try {
                                code = StatusCodeMapper.mapCode(codeElement.getAsInt());
                                valid = true;
                            } catch (NumberFormatException e) {
                                // A code that is not a number counts as missing.
                            }
                        }
                    }
                    // For example, a 200 with {"msg":"ok"} becomes -7, while a 500 with the same
                    // body keeps 500.
                    if (!valid && !httpError) {
                        code = -7;
                    }
                }
                return response.newBuilder().setStatusCode(code).build();
            }
        });
    }
}
