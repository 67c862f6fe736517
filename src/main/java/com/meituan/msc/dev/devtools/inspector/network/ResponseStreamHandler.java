package com.meituan.msc.dev.devtools.inspector.network;

import java.io.IOException;

/**
 * Told how the reading of one response body goes, and passes it on to the reporter: bytes read,
 * the end of the body, or a failure.
 */
public class ResponseStreamHandler {
    private final NetworkReporter reporter;
    private final String requestId;

    public ResponseStreamHandler(NetworkReporter reporter, String requestId) {
        this.reporter = reporter;
        this.requestId = requestId;
    }

    public void onError(IOException e) {
        reporter.responseReadFailed(requestId, e.toString());
    }
}
