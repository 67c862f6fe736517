/*
 * Read-only HTTP message that also exposes a resource descriptor as a string.
 */
package com.meituan.msc.dev.devtools.http.message;

public interface ResourceView extends HttpMessage {

    String getValue();

}
