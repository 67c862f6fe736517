/*
 * Error code and description, passed to WebClientCallbacks.onReceivedError.
 */
package com.sankuai.titans.protocol.utils;

public interface ResourceError {

    int getErrorCode();

    CharSequence getDescription();

}
