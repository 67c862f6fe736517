package com.sankuai.titans.protocol.services;

/**
 * The services a page view was created with.
 */
public interface PageConfig {
}
