/*
 * Each call sends one gzipped crash payload with a blocking OkHttp POST to a URL rebuilt by
 * resolve. It reports only whether the server answered with a successful status. Any throwable is
 * logged and counts as failure.
 */
package com.meituan.android.common.locate.mtbf.impl;

import android.net.Uri;

import com.meituan.android.common.locate.mtbf.spec.NetworkStrategy;
import com.meituan.android.common.locate.util.LogUtils;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts a gzipped crash report (Content-Encoding: gzip) to the crash service with OkHttp. The
 * service's host is the crash backend that the system property "crash.base.url" names (this
 * machine's stand-in, http://127.0.0.1:8480/, by default); the URL's path is kept.
 */
public class OkHttpUploadStrategy implements NetworkStrategy<byte[], NetworkStrategy.NetworkResponse> {

    private final OkHttpClient client;
    private final String url;

    public OkHttpUploadStrategy(OkHttpClient client, String url) {
        this.client = client;
        this.url = url;
    }

    /**
     * Keeps only the encoded path of url and appends it to the base, so url's scheme, host and
     * query are replaced or dropped. A leading slash is removed when the base already ends in one:
     * a base ending in "/" and a path "/a/b" give base + "a/b".
     */
    static String resolve(String url) {
        String base = System.getProperty("crash.base.url", "http://127.0.0.1:8480/");
        String path = Uri.parse(url).getEncodedPath();
        if (base.endsWith("/") && path != null && path.startsWith("/")) {
            path = path.substring(1);
        }
        return base + (path == null ? "" : path);
    }

    @Override
    public NetworkResponse request(byte[] data) {
        boolean success = false;
        try {
            Request request = new Request.Builder()
                    .url(resolve(url))
                    .header("Content-Encoding", "gzip")
                    .post(RequestBody.create(MediaType.parse("application/json"), data))
                    .build();
            // execute blocks the calling thread until the response arrives. The response is then
            // closed to release its body.
            Response response = client.newCall(request).execute();
            success = response.isSuccessful();
            response.close();
        } catch (Throwable e) {
            LogUtils.log(OkHttpUploadStrategy.class, e);
        }
        // Copied to a final local so the anonymous response object can capture it.
        final boolean result = success;
        return new NetworkResponse() {
            @Override
            public boolean success() {
                return result;
            }
        };
    }
}
