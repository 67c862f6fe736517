package com.sankuai.android.qrcode;

/**
 * Stand-in for the result of the native QR reader library (outside code): the text read.
 */
public class MTQRData {

    private final String result;

    public MTQRData(String result) {
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
