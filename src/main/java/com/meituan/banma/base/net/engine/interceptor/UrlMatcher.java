/*
 * Declares one test of whether a request path matches.
 */
package com.meituan.banma.base.net.engine.interceptor;

public interface UrlMatcher {

    boolean matches(String path);

}
