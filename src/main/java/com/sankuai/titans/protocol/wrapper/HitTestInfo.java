package com.sankuai.titans.protocol.wrapper;

/**
 * What was hit at a point of the page (type and extra, as WebView.HitTestResult).
 */
public interface HitTestInfo {
    int getType();

    String getExtra();
}
