package com.sankuai.meituan.g;

/**
 * Stand-in for the terminal traffic encryption client's error (seen under its shortened name).
 */
public class d extends Exception {
    public d(String message, Throwable cause) {
        super(message, cause);
    }
}
