package com.meituan.android.edfu.mbar.util;

/**
 * Replacement for the code scanner's result: the decoded text and the kind of code it came from
 * (the format name, for example "QR_CODE" or "EAN_13").
 */
public class MbarResult {

    private final String result;
    private final String scanType;

    public MbarResult(String result, String scanType) {
        this.result = result;
        this.scanType = scanType;
    }

    public String getResult() {
        return result;
    }

    public String getScanType() {
        return scanType;
    }
}
