package com.sankuai.xm.network.resolver;

/**
 * 对域名进行优选.
 * */
public interface HostResolver {

    String getHost();

    /**
     * @param url 原始域名.
     * @return url 优选域名.
     */
    String resolve(String url);
}
