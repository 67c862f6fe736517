package com.sankuai.titans.protocol.utils;

/**
 * The pending answer to an HTTP authentication request of a page.
 */
public interface Marker {
}
