/*
 * Contract for a matcher over token strings that exposes the value it matches against and can
 * duplicate itself.
 */
package com.meituan.msc.dev.devtools.http.filter;

public interface TokenFilter {

    String getValue();

    boolean matches(String token);

    TokenFilter copy();

    String toString();

}
