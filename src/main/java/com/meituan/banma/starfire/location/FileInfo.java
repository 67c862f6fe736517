/*
 * Adds a "uuid" header to each request that passes through this OkHttp interceptor, using the
 * value given to the constructor. A null or empty value lets the request through unchanged.
 */
package com.meituan.banma.starfire.location;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Puts the device uuid on every request of the locate client.
 */
public class FileInfo implements Interceptor {

    private final String uuid;

    public FileInfo(String uuid) {
        this.uuid = uuid;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        if (uuid == null || uuid.isEmpty()) {
            return chain.proceed(request);
        }
        // header replaces any uuid header the request already has, so the request never carries
        // two.
        return chain.proceed(request.newBuilder().header("uuid", uuid).build());
    }
}
