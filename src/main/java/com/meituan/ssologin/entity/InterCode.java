/*
 * A fixed list of calling codes with English and Chinese country names. The order the constants
 * are declared in is the order values() returns them.
 */
package com.meituan.ssologin.entity;

/**
 * Country calling codes offered by the phone field.
 */
public enum InterCode {
    CN("China", "中国", "86"),
    HK("Hong Kong", "香港", "852"),
    MO("Macao", "澳门", "853"),
    TW("Taiwan", "台湾", "886"),
    /**
     * US and CA both carry code "1", so a match on the code alone finds both of them.
     */
    US("United States", "美国", "1"),
    GB("United Kingdom", "英国", "44"),
    JP("Japan", "日本", "81"),
    KR("Korea", "韩国", "82"),
    SG("Singapore", "新加坡", "65"),
    MY("Malaysia", "马来西亚", "60"),
    AU("Australia", "澳大利亚", "61"),
    DE("Germany", "德国", "49"),
    FR("France", "法国", "33"),
    CA("Canada", "加拿大", "1"),
    TH("Thailand", "泰国", "66"),
    VN("Vietnam", "越南", "84");

    private final String en_name;
    private final String ch_name;
    private final String code;

    InterCode(String enName, String chName, String code) {
        this.en_name = enName;
        this.ch_name = chName;
        this.code = code;
    }

    public String getEn_name() {
        return en_name;
    }

    public String getCh_name() {
        return ch_name;
    }

    public String getCode() {
        return code;
    }
}
