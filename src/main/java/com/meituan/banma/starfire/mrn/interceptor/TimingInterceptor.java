/*
 * Times each request and reports the duration to CatReporter, with the URL path, a scheme flag,
 * the status code and the body sizes. The request is sent first. All reporting sits in a try that
 * catches Throwable, so a reporting failure is only logged and the response still returns. An
 * IOException from proceed itself is not caught.
 */
package com.meituan.banma.starfire.mrn.interceptor;

import android.os.SystemClock;

import com.meituan.banma.starfire.library.log.Logger;
import com.meituan.banma.starfire.cat.CatReporter;

import java.io.IOException;
import java.net.URL;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class TimingInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {

        // elapsedRealtime is monotonic, so wall-clock changes during the call can't skew the
        // duration; the same value is reported as the start.
        long startSysTime = SystemClock.elapsedRealtime();

        Request request = chain.request();

        Response response = chain.proceed(request);

        try {
            String requestStart = new URL(request.url().toString()).getPath();
            int isHttps = request.url().isHttps() ? 8 : 0;

            int status = response.code();

            // A missing body reports 0, while OkHttp's -1 for an unknown length is passed on as
            // -1.
            int ds = request.body() == null ? 0 : (int) request.body().contentLength();
            int dr = response.body() == null ? 0 : (int) response.body().contentLength();
            // Taken once proceed returns, so reading the response body afterwards is not counted.
            int idc = (int) (SystemClock.elapsedRealtime() - startSysTime);

            CatReporter.getInstance().report(startSysTime, requestStart, 0, isHttps, status, ds, dr, idc, null, 100);
            reportCatData(startSysTime, requestStart, 0, isHttps, status, ds, dr, idc, null, 100);
        } catch (Throwable e) {
            Logger.log("banma_tag", "CatInterceptor Exception: \n" + e);
        }

        return response;
    }

    private void reportCatData(long start, String title, int cType, int isHttps, int httpStatus, int downSize, int upSize,
                                             int idc, String tunnelID, int version) {
    }
}
