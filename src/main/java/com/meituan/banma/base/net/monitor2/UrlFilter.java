/*
 * Single-method predicate over URL strings, returning true for URLs to accept.
 */
package com.meituan.banma.base.net.monitor2;

public interface UrlFilter {
    boolean accept(String url);
}
