/*
 * Handles each search response after it returns: it reports traffic size and API usage, undoes
 * gzip encoding, and then parses the JSON body. A status field of 200 yields a response whose body
 * is rebuilt from the string already read, so downstream code can read it again. Any other status,
 * including a missing one read as -1, is thrown as ApiException, which SearchCallback looks for as
 * the cause of a failure. A body that is not a JSON object is reported with status 1810 and the
 * gzip-decoded response is returned. One instance is created lazily with double-checked locking.
 */
package com.sankuai.meituan.mapsdk.net;

import android.net.Uri;
import android.util.ArrayMap;

import com.sankuai.meituan.mapfoundation.starship.Interceptor;
import com.sankuai.meituan.mapfoundation.starship.Request2;
import com.sankuai.meituan.mapfoundation.starship.Request2.RequestBody2;
import com.sankuai.meituan.mapfoundation.starship.Response2;
import com.sankuai.meituan.mapfoundation.starship.Response2.ResponseBody2;
import com.sankuai.meituan.mapfoundation.starship.ResponseBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import okhttp3.MediaType;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports traffic, API use and business status for each search request, and unwraps the JSON
 * envelope into either a body or an ApiException.
 */
class ReportInterceptor implements Interceptor {
    /**
     * The interceptor keeps no per-request fields, so one shared instance serves every request.
     */
    private static ReportInterceptor instance;

    private ReportInterceptor() {
    }

    public static ReportInterceptor getInstance() {
        if (instance == null) {
            synchronized (ReportInterceptor.class) {
                if (instance == null) {
                    instance = new ReportInterceptor();
                }
            }
        }
        return instance;
    }

    @Override
    public Response2 intercept(Chain chain) throws IOException {
        Request2 request = chain.request();
        // Reporting happens after proceed, so sizes and status reflect the real response; if
        // proceed throws, nothing is reported.
        Response2 response = chain.proceed(request);

        // 上报埋点
        Uri uri = Uri.parse(request.url());
        // Uses the same shortening as SearchReporter.getApiPath, so /v1/location/regeo gives
        // location/regeo; the key is read from the URL query and is null when the URL carries
        // none.
        String path = uri.getPath().replace("/v1/", "");
        String key = uri.getQueryParameter("key");
        long requestSize = requestSize(request);
        // Measured before gzip decoding, so this is the body's declared, possibly compressed,
        // length, and an unknown length of -1 counts as zero.
        long responseSize = responseSize(response);
        reportFlow(path, response.code(), requestSize, responseSize);
        reportApi(path, key);

        // 修复gzip
        final Response2 decodedResponse = decodeGzip(response);
        try {
            Charset charset = StandardCharsets.UTF_8;
            String type = decodedResponse.body().contentType();
            if (type != null) {
                MediaType mimeType = MediaType.parse(type);
                if (mimeType != null) {
                    // Uses the charset declared in Content-Type, and falls back to UTF-8 when
                    // there is none or the type cannot be parsed.
                    charset = mimeType.charset() != null ? mimeType.charset() : StandardCharsets.UTF_8;
                }
            }
            // The whole stream is read into memory because the text is needed both for parsing and
            // for rebuilding the body, and the original stream can be read only once.
            String body = new Buffer().readFrom(decodedResponse.body().byteStream()).clone().readString(charset);
            JSONObject bodyJson = new JSONObject(body);
            // A missing status becomes -1, so it is treated as an error below.
            int status = bodyJson.optInt("status", -1);
            String msg = bodyJson.optString("msg", "");

            // 上报结果
            reportStatus(path, key, status);
            // Only 200 counts as success; for example, status 300 is thrown with its msg and is
            // later mapped to 1300 by SearchConfig.mapErrorCode.
            if (status != 200) {
                // 业务错误转用网络异常抛出
                throw new ApiException(status, msg);
            } else {
                // 重新放回body
                return new ResponseBuilder(decodedResponse)
                        .body(new ResponseBody2() {
                            // Holds the body text for a single read, and byteStream drains this
                            // buffer.
                            Buffer buffer = new Buffer().writeString(body, Charset.forName("UTF-8"));

                            @Override
                            public String contentType() {
                                return decodedResponse.body().contentType();
                            }

                            @Override
                            public long contentLength() {
                                // -1 reports the length as unknown, since the rebuilt text need
                                // not match the original byte count.
                                return -1;
                            }

                            @Override
                            public InputStream byteStream() {
                                return buffer.inputStream();
                            }

                            @Override
                            public void close() {
                                buffer.close();
                            }
                        })
                        .build();
            }
        } catch (JSONException e) {
            // 修复失败
            reportStatus(path, key, 1810);
            e.printStackTrace();
        }
        // This point is reached only when the body is not a JSON object; the 1810 reported in the
        // catch is the same code SearchCallback uses for IO failures.
        return decodedResponse;
    }

    /**
     * Estimates upload bytes as header names and values, plus URL bytes, plus body length; a body
     * of unknown length adds nothing.
     */
    private long requestSize(Request2 request) {
        int headerSize = headerSize(request.headers());
        long urlSize = request.url().getBytes(StandardCharsets.UTF_8).length;
        long bodySize = 0;
        RequestBody2 requestBody = request.body();
        if (requestBody != null) {
            long contentLength = requestBody.contentLength();
            if (contentLength != -1) {
                bodySize = contentLength;
            }
        }
        return headerSize + urlSize + bodySize;
    }

    private long responseSize(Response2 response) {
        int headerSize = headerSize(response.headers());
        long bodySize = 0;
        ResponseBody2 body = response.body();
        if (body != null) {
            long contentLength = body.contentLength();
            if (contentLength != -1) {
                bodySize = contentLength;
            }
        }
        return headerSize + bodySize;
    }

    /**
     * Counts the UTF-8 bytes of each name and value joined together, so a single header Accept:
     * json counts 10.
     */
    private int headerSize(Map<String, String> header) {
        if (header == null || header.size() == 0) {
            return 0;
        }
        StringBuilder builder = new StringBuilder();
        for (String key : header.keySet()) {
            builder.append(key);
            builder.append(header.get(key));
        }
        return builder.toString().getBytes(StandardCharsets.UTF_8).length;
    }

    /**
     * Decodes only when Content-Encoding is exactly gzip, and removes that header from the
     * response's own map, which the wrapper also returns, so later consumers do not decode again.
     */
    private Response2 decodeGzip(final Response2 response) {
        Map<String, String> header = response.headers();
        String encoding = header.get("Content-Encoding");
        if ("gzip".equals(encoding)) {
            header.remove("Content-Encoding");
            final ResponseBody2 originBody = response.body();
            final ResponseBody2 decodedBody = new ResponseBody2() {
                @Override
                public String contentType() {
                    return originBody.contentType();
                }

                @Override
                public long contentLength() {
                    // Still the compressed length of the original body.
                    return originBody.contentLength();
                }

                @Override
                public InputStream byteStream() {
                    try {
                        // The GZIPInputStream constructor reads the gzip header; if that fails, a
                        // fresh call for the raw stream is returned instead.
                        return new GZIPInputStream(originBody.byteStream());
                    } catch (IOException e) {
                        e.printStackTrace();
                        return originBody.byteStream();
                    }
                }

                @Override
                public void close() {
                    originBody.close();
                }
            };
            return new Response2() {
                @Override
                public String url() {
                    return response.url();
                }

                @Override
                public int code() {
                    return response.code();
                }

                @Override
                public String message() {
                    return response.message();
                }

                @Override
                public Map<String, String> headers() {
                    return response.headers();
                }

                @Override
                public ResponseBody2 body() {
                    return decodedBody;
                }
            };
        }
        return response;
    }

    /**
     * Counts one use of the API for the given key, on every response whatever its status.
     */
    private void reportApi(String path, String key) {
        Map<String, Object> dimention = new ArrayMap<>();
        dimention.put("search_sdk_api", path);
        dimention.put("search_sdk_key", key);
        SearchReporter.reportEvent(dimention);
    }

    /**
     * Sends the HTTP status and the byte counts as one performance metric tagged with the api.
     */
    private void reportFlow(String path, int statusCode, long requestSize, long responseSize) {
        Map<String, String> payloads = new ArrayMap<>();
        payloads.put("status", String.valueOf(statusCode));
        payloads.put("api", path);
        Map<String, Float> attrs = new ArrayMap<>();
        attrs.put("MMapAndroidUploadFlow", (float) (requestSize));
        attrs.put("MMapAndroidDownloadFlow", (float) (responseSize));
        SearchReporter.reportPerformance(payloads, attrs);
    }

    /**
     * Sends the business status from the JSON body, not the HTTP code, tagged with the api and
     * key.
     */
    private void reportStatus(String path, String key, int statusCode) {
        Map<String, String> payloads = new ArrayMap<>();
        payloads.put("status", String.valueOf(statusCode));
        payloads.put("api", path);
        payloads.put("key", key);
        Map<String, Float> attrs = new ArrayMap<>();
        attrs.put("MMapAndroidBizStatusCode", (float) (statusCode));
        SearchReporter.reportPerformance(payloads, attrs);
    }

    @Override
    public String toString() {
        return "MapSearch-ReportInterceptor";
    }
}
