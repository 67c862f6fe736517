package com.meituan.android.common.locate;

/**
 * The address a reverse geocoding found for a fix: the street detail, the city and the district.
 */
public class AddressResult {

    private final String detail;
    private final String city;
    private final String district;

    public AddressResult(String detail, String city, String district) {
        this.detail = detail;
        this.city = city;
        this.district = district;
    }

    public String getDetail() {
        return detail;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
