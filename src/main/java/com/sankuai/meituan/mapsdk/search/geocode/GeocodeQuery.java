package com.sankuai.meituan.mapsdk.search.geocode;

import com.sankuai.meituan.mapsdk.search.core.SearchPlatform;
import com.sankuai.meituan.mapsdk.search.core.SearchQuery;

/**
 * Address to coordinates: the address text, narrowed to a city when one is given.
 */
public class GeocodeQuery extends SearchQuery {
    private final String address;
    private final String city;

    public GeocodeQuery(String key, String biz, SearchPlatform platform, String address, String city) {
        super(key, biz, platform);
        this.address = address;
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }
}
