/*
 * Pairs a numeric error code with a message.
 */
package com.sankuai.titans.protocol.utils;

public interface ErrorInfo {

    int getCode();

    String getMessage();

}
