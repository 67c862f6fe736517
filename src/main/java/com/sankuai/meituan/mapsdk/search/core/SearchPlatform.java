package com.sankuai.meituan.mapsdk.search.core;

/**
 * Where a search comes from: native code, a React-Native page, a mini program or a web page. Its
 * value goes out as the request's platform.
 */
public enum SearchPlatform {
    NATIVE("android"),
    MRN("mrn"),
    MSC("msc"),
    H5("h5");

    private final String value;

    SearchPlatform(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
