package com.sankuai.meituan.mapsdk.net;

import java.io.IOException;

/**
 * A search answer whose envelope status is not 200: the status and the server's message.
 */
class ApiException extends IOException {
    private final int status;
    private final String statusMessage;

    ApiException(int status, String statusMessage) {
        super("status " + status + ": " + statusMessage);
        this.status = status;
        this.statusMessage = statusMessage;
    }

    int getStatus() {
        return status;
    }

    String getStatusMessage() {
        return statusMessage;
    }
}
