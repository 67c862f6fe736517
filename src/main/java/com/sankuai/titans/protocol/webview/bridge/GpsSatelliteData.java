package com.sankuai.titans.protocol.webview.bridge;

/**
 * The JS bridge of a page view.
 */
public interface GpsSatelliteData {
}
