/*
 * Each getter and setter reads or writes one field with no checks, and the constructor stamps the
 * message type before anything else is set.
 */
package com.sankuai.xm.im.message.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * A location message (type 9): the point, its name and address, a description shown in place of
 * the map, and extra business fields.
 */
public class LocationMessage extends IMMessage {
    public static final int TYPE = 9;

    /**
     * Latitude and longitude stay 0.0 until set, and no range is enforced on either.
     */
    private double latitude;
    private double longitude;
    private String name;
    private String address;
    private String description;
    /**
     * Starts as an empty HashMap, so getExtra is never null unless setExtra stores null; setExtra
     * keeps the given map object itself, so later changes to that map show here.
     */
    private Map<String, Object> extra = new HashMap<>();

    public LocationMessage() {
        // Stamps TYPE (9) through the inherited setter at construction, so no caller has to set
        // it.
        setMsgType(TYPE);
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Map<String, Object> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, Object> extra) {
        this.extra = extra;
    }
}
