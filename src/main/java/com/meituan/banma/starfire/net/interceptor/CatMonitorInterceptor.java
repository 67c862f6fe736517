/*
 * An OkHttp interceptor that sends one monitoring record to CatReporter for each call, whether the
 * call throws or returns. intercept passes the request down the chain. On an IOException,
 * recordFailedRequest reports result code -1 and the exception is rethrown. On a response,
 * monitorResponse works out a result code from the status and from the JSON body's "code" field,
 * reports it, and returns the same response. Each report is also passed to reportCatRecord, whose
 * body is empty. Errors raised while reporting are caught, so monitoring never changes what the
 * caller receives.
 */
package com.meituan.banma.starfire.net.interceptor;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.meituan.banma.starfire.cat.CatReporter;
import com.meituan.banma.starfire.library.log.Logger;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CatMonitorInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Monotonic start time, used only by the failure path, which has no response timestamps to
        // measure with.
        long startTime = System.nanoTime();
        Response response;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            recordFailedRequest(request, startTime);
            // Rethrown after reporting so the caller still sees the original network error.
            throw e;
        }
        return monitorResponse(request, response);
    }

    private void recordFailedRequest(Request request, long startTime) {
        // Elapsed time on the failure path: 1,500,000,000 ns converts to 1500 ms.
        long tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime);
        try {
            // The record uses result code -1 and response length 0, and the HTTPS rule (8 for
            // HTTPS, 0 otherwise) matches monitorResponse.
            CatReporter.getInstance().report(
                    System.currentTimeMillis(),
                    request.url().url().getPath(),
                    0,
                    request.isHttps() ? 8 : 0,
                    -1,
                    request.body() == null ? 0 : (int) request.body().contentLength(),
                    0,
                    (int) tookMs,
                    null,
                    100); //100% 采集
            reportCatRecord(System.currentTimeMillis(),
                    request.url().url().getPath(),
                    0,
                    request.isHttps() ? 8 : 0,
                    -1,
                    request.body() == null ? 0 : (int) request.body().contentLength(),
                    0,
                    (int) tookMs,
                    null,
                    100); //100% 采集
        } catch (IOException e) {
            // Only the reporting IOException is swallowed here; the network exception is still
            // rethrown by intercept.
            e.printStackTrace();
        }
    }

    private Response monitorResponse(Request request, Response response) {
        try {
            int catBizType = 0;
            if (request.isHttps()) {
                catBizType = 8;
            } else {
                catBizType = 0;
            }
            int catCode = 0;
            // Duration comes from OkHttp's own send and receive timestamps rather than the
            // startTime taken in intercept.
            int took = (int)(response.receivedResponseAtMillis() - response.sentRequestAtMillis());
            catCode = response.code();
            int responseBodyLength = 0;
            // Starts as the HTTP status, so a 404 is reported as 404; only a 200 with a body can
            // replace it.
            int retCode = catCode;
            if (response.isSuccessful() && response.code() == 200 && response.body() != null) {
                // peekBody() copies the body without consuming it, so later readers can still read
                // the original. If reading fails here, the outer catch returns the original
                // response and its reader meets the same error.
                String responseBody = response.peekBody(Long.MAX_VALUE).string();
                // An empty body on a 200 is reported as -2.
                if (TextUtils.isEmpty(responseBody)) {
                    retCode = -2;
                } else {
                    responseBodyLength = responseBody.length();
                    try {
                        JsonParser parser = new JsonParser();
                        // A body that parses to an array or primitive makes getAsJsonObject throw
                        // IllegalStateException, which passes this catch and reaches the outer
                        // one, so that call is not reported.
                        JsonObject json = parser.parse(responseBody).getAsJsonObject();
                        if (!json.has("code")) {
                            retCode = -2;
                        } else {
                            retCode = CatReporter.toCatCode(json.get("code").getAsInt());
                        }
                    } catch (JsonParseException e) { //parsing code 异常则catCode, 标记为-2
                        e.printStackTrace();
                        retCode = -2;
                    }
                }
            }

            // Reports the larger of the response length in characters and the request body length:
            // 120 and 300 give 300.
            responseBodyLength = responseBodyLength > (request.body() == null ? 0 : (int) request.body().contentLength()) ?
                    responseBodyLength : (request.body() == null ? 0 : (int) request.body().contentLength());
            CatReporter.getInstance().report(
                    System.currentTimeMillis(),
                    String.valueOf(request.url().url().getPath()),
                    0,
                    catBizType,
                    retCode,
                    request.body() == null ? 0 : (int) request.body().contentLength(),
                    responseBodyLength,
                    took,
                    null,
                    100); //100% 采集
            reportCatRecord(System.currentTimeMillis(),
                    String.valueOf(request.url().url().getPath()),
                    0,
                    catBizType,
                    retCode,
                    request.body() == null ? 0 : (int) request.body().contentLength(),
                    responseBodyLength,
                    took,
                    null,
                    100); //100% 采集
        } catch (Throwable e) {
            // Any failure while building or sending the record is only logged, and the untouched
            // response is still returned below.
            Logger.log("cat_tag", "CatMonitor Exception: \n" + e);
        }
        return response;
    }

    private void reportCatRecord(long timestamp, String url, int httpType, int bizType,
                                 int bizCode, int reqBodyLen, int respBodyLen,
                                 int runTimeMillis, String outParam, int sampleRate) {
    }

}
