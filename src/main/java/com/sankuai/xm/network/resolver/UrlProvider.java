/*
 * Source of URLs keyed by an integer whose meaning each provider defines.
 */
package com.sankuai.xm.network.resolver;

public interface UrlProvider {

    /**
     *
     * @param source 由每个provider指定
     * */
    String getUrl(int source);
}
