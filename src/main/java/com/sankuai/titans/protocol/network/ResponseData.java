/*
 * Mutable bean that HttpHelper.toResponseData fills with a MIME type and a header map. setHeaders
 * keeps the caller's map reference without copying it.
 */
package com.sankuai.titans.protocol.network;

import java.util.Map;

public final class ResponseData {
    private String mimeType;
    private Map<String, String> headers;

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }
}
