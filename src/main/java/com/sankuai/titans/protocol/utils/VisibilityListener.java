/*
 * Show and hide callbacks, passed with the SslError in WebClientCallbacks.onReceivedSslError.
 */
package com.sankuai.titans.protocol.utils;

public interface VisibilityListener {

    void onShow();

    void onHide();
}
