package com.sankuai.titans.protocol.webcompat.elements;

/**
 * Told when a change of a page element is done or has failed.
 */
public interface ElementCallback {
    void onComplete();

    void onError(int code, String msg);
}
