/*
 * A RawResponse that can be serialized. build snapshots a live response's URL, status, reason,
 * headers and fully read body, and the accessors return those values. Headers are stored as
 * SerializableHeader and converted back to retrofit Header objects only when first asked for.
 */
package com.meituan.msc.dev.networkmock;

import android.support.annotation.Keep;
import android.support.annotation.Nullable;

import com.sankuai.meituan.retrofit2.Header;
import com.sankuai.meituan.retrofit2.raw.RawResponse;
import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Keep
class SerializableResponse implements RawResponse, Serializable {
    private final String url;
    private final int code;
    private final String reason;
    private final List<SerializableHeader> headers;
    private final SerializableResponseBody body;

    /**
     * Transient, so it is not serialized; after deserialization it is null again and is rebuilt
     * from headers on the next call. Null means not built yet.
     */
    private transient List<Header> cachedHeaders = null;

    public SerializableResponse(String url, int code, String reason, List<SerializableHeader> headers, SerializableResponseBody body) {
        this.url = url;
        this.code = code;
        this.reason = reason;
        this.headers = headers;
        this.body = body;
    }

    @Override
    public String url() {
        return url;
    }

    @Override
    public int code() {
        return code;
    }

    @Override
    public String reason() {
        return reason;
    }

    @Nullable
    @Override
    public List<Header> headers() {
        // When headers is null, every call returns null. Otherwise the list is built once, and
        // every later caller receives that same instance.
        if (cachedHeaders == null && headers != null) {
            cachedHeaders = new ArrayList<>(headers.size());
            for (SerializableHeader header : headers) {
                cachedHeaders.add(new Header(header.getName(), header.getValue()));
            }
        }
        return cachedHeaders;
    }

    @Override
    public ResponseBody body() {
        return body;
    }

    /**
     * Reading the body copies its bytes from the source stream. An IOException from that read
     * propagates to the caller and no response is built.
     */
    public static SerializableResponse build(RawResponse response) throws IOException {
        return new SerializableResponse(response.url(), response.code(), response.reason(),
                SerializableHeader.buildList(response.headers()),
                SerializableResponseBody.build(response.body()));
    }
}
