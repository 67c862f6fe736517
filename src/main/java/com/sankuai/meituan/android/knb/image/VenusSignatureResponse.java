package com.sankuai.meituan.android.knb.image;

/**
 * The image store's answer to a token request: the upload token in data, or a code and message.
 */
public class VenusSignatureResponse {
    public int code;
    public String data;
    public String message;
}
