package com.meituan.msc.dev.devtools.inspector.network;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

/**
 * Keeps the bytes of a request body as they are written, to report how much was sent once the
 * request went out.
 */
public class RequestBodyTracker {
    private final NetworkReporter reporter;
    private final String requestId;
    private ByteArrayOutputStream body;

    public RequestBodyTracker(NetworkReporter reporter, String requestId) {
        this.reporter = reporter;
        this.requestId = requestId;
    }

    public boolean hasBody() {
        return body != null;
    }

    public byte[] getBody() {
        return body == null ? new byte[0] : body.toByteArray();
    }

    public void reportBodySent() {
        int length = body == null ? 0 : body.size();
        reporter.dataSent(requestId, length, length);
    }
}
