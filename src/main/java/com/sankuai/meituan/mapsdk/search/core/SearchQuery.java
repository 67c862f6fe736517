package com.sankuai.meituan.mapsdk.search.core;

/**
 * What every search query carries besides its own terms: the map key, the business and the
 * platform it comes from. These go out as headers, not as parameters.
 */
public abstract class SearchQuery {
    private final transient String key;
    private final transient String biz;
    private final transient SearchPlatform platform;

    protected SearchQuery(String key, String biz, SearchPlatform platform) {
        this.key = key;
        this.biz = biz;
        this.platform = platform == null ? SearchPlatform.NATIVE : platform;
    }

    public String getKey() {
        return key;
    }

    public String getBiz() {
        return biz;
    }

    public SearchPlatform getPlatform() {
        return platform;
    }
}
