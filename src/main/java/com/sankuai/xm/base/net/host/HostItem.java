package com.sankuai.xm.base.net.host;

/**
 * One address of the IM servers: host and port.
 */
public class HostItem {
    private final String host;
    private final int port;

    public HostItem(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    @Override
    public String toString() {
        return host + ":" + port;
    }
}
