/*
 * A ResponseBody that keeps its content type, declared length and full body bytes in memory, so it
 * can be serialized and replayed later. build drains the source body into a byte array. Each
 * source() call returns a fresh stream over the same bytes, so the body can be read more than
 * once.
 */
package com.meituan.msc.dev.networkmock;

import android.support.annotation.Keep;

import com.sankuai.meituan.retrofit2.ResponseBody;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

@Keep
class SerializableResponseBody extends ResponseBody implements Serializable {

    private final String contentType;
    /**
     * Copied as reported by the original body rather than derived from bodyData.length, so the two
     * are not tied together.
     */
    private final long contentLength;
    private final byte[] bodyData;

    public SerializableResponseBody(String contentType, long contentLength, byte[] bodyData) {
        this.contentType = contentType;
        this.contentLength = contentLength;
        this.bodyData = bodyData;
    }

    @Override
    public String contentType() {
        return contentType;
    }

    @Override
    public long contentLength() {
        return contentLength;
    }

    @Override
    public InputStream source() {
        return new ByteArrayInputStream(bodyData);
    }

    public static SerializableResponseBody build(ResponseBody body) throws IOException {
        byte[] bodyData = com.meituan.common.io.StreamUtils.readBytes(body.source());
        return new SerializableResponseBody(body.contentType(), body.contentLength(), bodyData);
    }
}
