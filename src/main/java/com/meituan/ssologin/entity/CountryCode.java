package com.meituan.ssologin.entity;

/**
 * A country calling code for the phone field: English and Chinese name, code, and the first
 * letter it is sorted and indexed under.
 */
public class CountryCode {
    private final String en;
    private final String zh;
    private final String code;
    private final String pyFirst;

    public CountryCode(String en, String zh, String code, String pyFirst) {
        this.en = en;
        this.zh = zh;
        this.code = code;
        this.pyFirst = pyFirst;
    }

    public String getZh() {
        return zh;
    }

    public String getCode() {
        return code;
    }

    public String getPyFirst() {
        return pyFirst;
    }
}
