package com.dianping.tcp.config;

/**
 * Replacement for the TCP library's settings: connect and read timeouts in milliseconds.
 */
public class TcpConfig {
    public int connectTimeout = 10000;
    public int readTimeout = 0;
}
