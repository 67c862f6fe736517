/*
 * Same shape as RequestInfo but final and without a header getter. Headers can be changed only
 * through setReferer, which puts into the map given at construction.
 */
package com.sankuai.titans.protocol.lifecycle;

import java.util.Map;
import java.util.Set;

public final class SecureRequestInfo {

    private String url;

    private final Map<String, String> headers;

    private final Set<String> hosts;

    public SecureRequestInfo(Map<String, String> headers, Set<String> hosts) {
        this.headers = headers;
        this.hosts = hosts;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Set<String> getHosts() {
        return hosts;
    }

    public void setReferer(String referer) {
        headers.put("Referer", referer);
    }
}
