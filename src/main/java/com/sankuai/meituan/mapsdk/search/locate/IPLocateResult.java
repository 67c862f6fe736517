package com.sankuai.meituan.mapsdk.search.locate;

/**
 * Where an IP address is: its city and the city's "lon,lat" location.
 */
public class IPLocateResult {
    private String city;
    private String location;

    public String getCity() {
        return city;
    }

    public String getLocation() {
        return location;
    }
}
