/*
 * Turns a completed OkHttp response and an app-level result code into a CatInfo, then hands it to
 * the CatManager singleton for reporting.
 */
package com.meituan.ssologin.util.cat;

import java.io.IOException;

import okhttp3.Response;

public class CatRecorder {
    public static void recordCatInfo(Response response, int resultCode) {
        // Stays -1 when the request has no body or its length can't be read; contentLength can
        // also return -1 itself when the length is unknown.
        long requestSize = -1;
        try {
            if (response.request().body() != null) {
                requestSize = response.request().body().contentLength();
            }
        } catch (IOException e) {
        }
        CatInfo catInfo = new CatInfo();
        catInfo.url = response.request().url().toString();
        catInfo.httpCode = response.code();
        catInfo.code = resultCode;
        catInfo.requestSize = (int) requestSize;
        catInfo.responseSize = (int) response.body().contentLength();
        // Duration in milliseconds is the gap between OkHttp's send and receive timestamps.
        catInfo.responseTime = response.receivedResponseAtMillis() - response.sentRequestAtMillis();
        CatManager.getInstance().report(catInfo);
    }
}
