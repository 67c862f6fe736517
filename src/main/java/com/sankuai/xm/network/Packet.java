package com.sankuai.xm.network;

/**
 * A request or response that went over the IM SDK's network, as its monitors see it: the url,
 * the payload and, for a response, the status code.
 */
public class Packet {
    private final String url;
    private final String content;
    private final int statusCode;

    public Packet(String url, String content, int statusCode) {
        this.url = url;
        this.content = content;
        this.statusCode = statusCode;
    }

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
