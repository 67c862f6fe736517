package com.sankuai.meituan.mapsdk.search.locate;

import com.sankuai.meituan.mapsdk.search.core.SearchPlatform;
import com.sankuai.meituan.mapsdk.search.core.SearchQuery;

/**
 * Locates an IP address; with no ip the server locates the caller's own address.
 */
public class IPLocateQuery extends SearchQuery {
    private final String ip;

    public IPLocateQuery(String key, String biz, SearchPlatform platform, String ip) {
        super(key, biz, platform);
        this.ip = ip;
    }

    public String getIp() {
        return ip;
    }
}
