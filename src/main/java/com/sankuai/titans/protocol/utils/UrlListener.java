/*
 * StateListener that also receives a URL string through onUrlChanged.
 */
package com.sankuai.titans.protocol.utils;

public interface UrlListener extends StateListener {

    void onUrlChanged(String url);
}
