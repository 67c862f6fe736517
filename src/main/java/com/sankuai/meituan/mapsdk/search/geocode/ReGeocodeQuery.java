/*
 * Reverse-geocoding query. SearchQuery keeps key, biz and platform as transient header data. The
 * location is the only field of its own, so it is the one parameter the search requester sends,
 * formatted as "lon,lat".
 */
package com.sankuai.meituan.mapsdk.search.geocode;

import com.sankuai.meituan.mapsdk.search.core.LatLngPoint;
import com.sankuai.meituan.mapsdk.search.core.SearchPlatform;
import com.sankuai.meituan.mapsdk.search.core.SearchQuery;

/**
 * Point to address.
 */
public class ReGeocodeQuery extends SearchQuery {
    private final LatLngPoint location;

    public ReGeocodeQuery(String key, String biz, SearchPlatform platform, LatLngPoint location) {
        super(key, biz, platform);
        this.location = location;
    }

    public LatLngPoint getLocation() {
        return location;
    }
}
