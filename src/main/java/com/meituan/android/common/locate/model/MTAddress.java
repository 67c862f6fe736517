package com.meituan.android.common.locate.model;

import java.io.Serializable;

/**
 * The reverse-geocoded address of a fix: administrative areas from country down to township,
 * the street detail and its formatted form. Nothing in this build geocodes yet, so a fix carries
 * one only when its locator attached it.
 */
public class MTAddress implements Serializable {
    private String country;
    private String province;
    private String city;
    private String district;
    private String simpleDistrict;
    private String townShip;
    private String townCode;
    private String detail;
    private String formattedDetail;
    private String formattedDetailType;
    private String formattedDetailId;

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getSimpleDistrict() {
        return simpleDistrict;
    }

    public String getTownShip() {
        return townShip;
    }

    public String getTownCode() {
        return townCode;
    }

    public String getDetail() {
        return detail;
    }

    public String getFormattedDetail() {
        return formattedDetail;
    }

    public String getFormattedDetailType() {
        return formattedDetailType;
    }

    public String getFormattedDetailId() {
        return formattedDetailId;
    }
}
