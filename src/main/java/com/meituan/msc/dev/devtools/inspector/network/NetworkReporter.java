package com.meituan.msc.dev.devtools.inspector.network;

import android.support.annotation.Nullable;

import java.io.InputStream;

/**
 * Where an HTTP interceptor reports the requests it sees to the DevTools Network domain: a request
 * about to go out, its failure or its response, and the bytes of its body as they are sent and read.
 */
public interface NetworkReporter {

    /** A request as it goes out. */
    interface InspectorRequest {
    }

    /** The response of a request. */
    interface InspectorResponse {
    }

    boolean isEnabled();

    /** A new id, unique in this process, tying together the events of one request. */
    String nextRequestId();

    void onRequestWillBeSent(InspectorRequest request);

    void onResponseReceived(InspectorResponse response);

    void onRequestFailed(String requestId, String errorText);

    void dataSent(String requestId, int dataLength, int encodedDataLength);

    void dataReceived(String requestId, int dataLength, int encodedDataLength);

    void responseReadFinished(String requestId);

    void responseReadFailed(String requestId, String errorText);

    /**
     * A stream the caller reads in place of the response body, so the reporter sees the body as it
     * is read; null leaves the body as it is.
     */
    @Nullable
    InputStream interceptResponseStream(String requestId, @Nullable String contentType, @Nullable String contentEncoding,
                                        @Nullable InputStream availableInputStream, ResponseStreamHandler handler);
}
