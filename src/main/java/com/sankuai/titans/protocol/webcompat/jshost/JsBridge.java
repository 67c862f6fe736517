package com.sankuai.titans.protocol.webcompat.jshost;

/**
 * A bridge a service contributes to a page.
 */
public interface JsBridge {
}
