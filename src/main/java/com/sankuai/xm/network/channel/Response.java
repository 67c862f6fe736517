/*
 * Holds one HTTP response as the network channel's interceptors pass it along: a mutable bean
 * whose getters return what the matching setters last stored, with 0 or null until set, except
 * errorCode.
 */
package com.sankuai.xm.network.channel;

import java.util.Map;

public class Response {
    /**
     * Zero, not a real HTTP status, until setStatusCode is called.
     */
    private int statusCode;
    /**
     * One value per name. NetworkInterceptor keeps only the first value of each header.
     */
    private Map<String, String> headers;
    private String content;
    private String redirectUrl;
    private long duration;
    /**
     * Stays -1 until NetworkInterceptor sets it, to 8 for https urls and 0 otherwise.
     */
    private int errorCode = -1;

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * The map is kept by reference, not copied, so later changes to it show through getHeaders.
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
