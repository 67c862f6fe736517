/*
 * Base for request bodies: a content type, bytes written to a stream, and a length. A length of -1
 * means unknown and is the default.
 */
package com.sankuai.meituan.retrofit2;

import java.io.IOException;
import java.io.OutputStream;

public abstract class RequestBody {
    public abstract String contentType();

    public long contentLength() throws IOException {
        return -1;
    }

    public abstract void writeTo(OutputStream sink) throws IOException;
}
