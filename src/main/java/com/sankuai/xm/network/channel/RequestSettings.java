/*
 * Mutable per-request options that travel down the interceptor chain and are read by
 * NetworkInterceptor to issue the call.
 */
package com.sankuai.xm.network.channel;

import java.util.Map;

public class RequestSettings {
    private Map<String, String> headers;
    private String url;
    /**
     * NetworkInterceptor maps 0 to GET, 1 to form POST, 2 to JSON POST and 3 to JSON GET.
     */
    private int type;
    private String body;
    /**
     * Zero or negative means unset; HttpCall then writes the client's default into this object
     * before the chain starts.
     */
    private long readTimeout;
    private long connectTimeout;
    private boolean keepAlive;
    private Map<String, String> extraParams;
    /**
     * When non-empty, NetworkInterceptor sends to this address instead of url and merges
     * extraParams into the headers.
     */
    private String hostOverride;

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    public long getReadTimeout() {
        return readTimeout;
    }

    public void setReadTimeout(long readTimeout) {
        this.readTimeout = readTimeout;
    }

    public boolean isKeepAlive() {
        return keepAlive;
    }

    public void setKeepAlive(boolean keepAlive) {
        this.keepAlive = keepAlive;
    }

    public String getHostOverride() {
        return hostOverride;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }
}
