/*
 * For URLs the UrlFilter accepts, or for every URL when no filter is set, sends the request and
 * reads the whole response body. It then derives a business status code from the body and reports
 * timing, sizes and that code to NetMonitor. A non-2xx HTTP response becomes a CodedNetException
 * carrying the code; otherwise the response is returned with its body rebuilt from the buffered
 * bytes. Requests the filter rejects pass through untouched.
 */
package com.meituan.banma.base.net.engine.interceptor.okhttp;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.meituan.banma.base.net.engine.exception.CodedNetException;
import com.meituan.banma.base.net.monitor2.NetMonitor;
import com.meituan.banma.base.net.monitor2.StatusCodeMapper;
import com.meituan.banma.base.net.monitor2.UrlFilter;
import com.meituan.banma.base.net.util.JsonUtils;

import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class ApiResponseInterceptor implements Interceptor {
    private UrlFilter urlFilter;

    public ApiResponseInterceptor(UrlFilter urlFilter) {
        this.urlFilter = urlFilter;
    }

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        if (this.urlFilter == null || this.urlFilter.accept(request.url().toString())) {
            long start = System.currentTimeMillis();
            // OkHttp gives -1 for an unknown content length, and that value is reported as is.
            int requestSize = request.body() == null ? 0 : (int) request.body().contentLength();
            String url = request.url().toString();
            Response response = chain.proceed(request);
            int statusCode = response.code();
            boolean httpError = statusCode / 100 != 2;
            byte[] bodyBytes = null;
            ResponseBody body = response.body();
            if (body != null) {
                bodyBytes = body.bytes();
            } else if (!httpError) {
                statusCode = -5;
            }
            String plainBody = null;
            if (bodyBytes != null) {
                MediaType mediaType = body.contentType();
                Charset charset = Charset.forName("UTF-8");
                if (mediaType != null) {
                    charset = mediaType.charset(charset);
                }
                plainBody = new String(bodyBytes, charset);
            }
            JsonElement bodyJson = JsonUtils.parseJson(plainBody);
            boolean validBusinessCode = false;
            JsonObject bodyJsonObj = null;
            if (bodyJson != null && bodyJson.isJsonObject()) {
                bodyJsonObj = bodyJson.getAsJsonObject();
            } else if (!httpError && -5 != statusCode) {
                statusCode = -7;
            }
            if (bodyJsonObj != null && bodyJsonObj.has("code")) {
                JsonElement businessCodeElement = bodyJsonObj.get("code");
                if (businessCodeElement.isJsonPrimitive()) {
                    // A primitive "code" overrides everything set so far, including an HTTP error
                    // code; for example, {"code":0} on a 200 reports StatusCodeMapper.mapCode(0).
                    statusCode = StatusCodeMapper.mapCode(businessCodeElement.getAsInt());
                    validBusinessCode = true;
                }
            }
            // The reported code keeps statusCode only when it came from the body, an HTTP error or
            // an empty body; a 2xx JSON object without a usable "code" reports -7.
            int businessCode = -7;
            if (validBusinessCode || httpError || -5 == statusCode) {
                businessCode = statusCode;
            }
            NetMonitor.getInstance().reportRequest(start, url, businessCode, requestSize, bodyBytes.length, (int) (System.currentTimeMillis() - start));
            if (httpError) {
                throw new CodedNetException("Http status code " + businessCode, businessCode);
            }
            // The body was consumed above, so it is replaced with the buffered bytes.
            return response.newBuilder().body(ResponseBody.create(response.body().contentType(), bodyBytes)).build();
        }
        return chain.proceed(request);
    }
}
