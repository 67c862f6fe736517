package com.sankuai.titans.protocol.webcompat;

/**
 * The web view a chooser or dialog event came from, as the container wraps it.
 */
public interface WebViewDelegate {
}
