package com.meituan.passport.pojo;

/**
 * A passport answer that carries a token.
 */
public class Result {
    private String token;

    public String getToken() {
        return token;
    }
}
