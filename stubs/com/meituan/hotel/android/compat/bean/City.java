package com.meituan.hotel.android.compat.bean;

/**
 * City service stand-in (outside code): a city as the geo provider describes it.
 */
public class City {
    public long id;
    public String name;
    public double lat;
    public double lng;
    public String pinyin;
    public boolean isForeign;
}
