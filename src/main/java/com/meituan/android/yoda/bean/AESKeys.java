package com.meituan.android.yoda.bean;

/**
 * The AES key and IV (Base64) the face step encrypts its photos with before it uploads them, as
 * the server's "imageSecretKey" prompt gives them.
 */
public class AESKeys {
    public String key;
    public String iv;
}
