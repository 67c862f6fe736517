package com.sankuai.titans.protocol.context;

/**
 * The page a web-client event concerns.
 */
public interface PageContext {
}
