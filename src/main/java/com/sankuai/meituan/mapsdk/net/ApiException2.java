package com.sankuai.meituan.mapsdk.net;

import java.io.IOException;

/**
 * A search answer whose envelope status is not 200: the status and the server's message.
 */
class ApiException2 extends IOException {
    private final int status;
    private final String statusMessage;

    ApiException2(int status, String statusMessage) {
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
