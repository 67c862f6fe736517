/*
 * Unchecked exception for a throttled request, with the same default message as
 * TooFrequentResponse.
 */
package com.sankuai.meituan.trafficcontroller.exception;

public class TooFrequentException extends RuntimeException {
    public TooFrequentException() {
        this("Requests are too frequent");
    }

    public TooFrequentException(String s) {
        super(s);
    }
}
