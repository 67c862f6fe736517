/*
 * Read-only HTTP message that also exposes its status as a text value.
 */
package com.meituan.msc.dev.devtools.http.message;

/**
 * HTTP 状态行
 */
public interface StatusView extends HttpMessage {

    String getValue();

}
