package com.sankuai.titans.protocol.services;

import java.util.Set;

/**
 * The cookies the host app gives its pages: their names, each one's value and the hosts it is
 * set for.
 */
public interface CookieProvider {

    Set<String> getCookieNames();

    String getCookieValue(String name);

    Set<String> getCookieHosts(String name);
}
