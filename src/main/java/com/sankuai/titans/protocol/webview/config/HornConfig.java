package com.sankuai.titans.protocol.webview.config;

/**
 * The remote configuration a lifecycle factory runs its pages with.
 */
public interface HornConfig {
}
