/*
 * Combines the read-only resource value and header access with setters for the value and headers.
 */
package com.meituan.msc.dev.devtools.http.message;

public interface ResourceEditor extends ResourceView, HeaderSink {

    void setValue(String value);
}
