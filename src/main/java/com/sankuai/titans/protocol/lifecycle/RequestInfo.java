/*
 * Mutable holder for a request's URL, header map and host set. The header map and host set are
 * kept by reference, so setReferer writes straight into the caller's map.
 */
package com.sankuai.titans.protocol.lifecycle;

import java.util.Map;
import java.util.Set;

public class RequestInfo {

    private final Map<String, String> headers;
    /**
     * The only field without final; it stays null until setUrl runs.
     */
    private String url;
    private final Set<String> hosts;

    public RequestInfo(Map<String, String> headers, Set<String> hosts) {
        this.headers = headers;
        this.hosts = hosts;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String mUrl) {
        this.url = mUrl;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void setReferer(String referer) {
        headers.put("Referer", referer);
    }

    public Set<String> getHosts() {
        return hosts;
    }
}
