package com.sankuai.titans.protocol.page;

/**
 * How a page environment runs: whether it is a debug page.
 */
public interface PageSettings {

    boolean isDebug();
}
