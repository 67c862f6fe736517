/*
 * Address, city and district found at a point; no code here assigns the fields, so every getter
 * returns null until they are filled from outside.
 */
package com.sankuai.meituan.mapsdk.search.geocode;

/**
 * The address found at a point.
 */
public class ReGeocodeResult {
    private String address;
    private String city;
    private String district;

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
