package com.meituan.network.websocket;

/**
 * Replacement for the network library's web socket set-up: the user agent and the base URL a
 * container hands its socket API once, before the first connection.
 */
public class WebSocketConfig {
    public String userAgent;
    public String baseUrl;
}
