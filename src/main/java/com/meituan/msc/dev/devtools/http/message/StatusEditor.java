/*
 * Writable status: adds setters for the text value and a numeric code to the header sink and
 * status view.
 */
package com.meituan.msc.dev.devtools.http.message;

public interface StatusEditor extends HeaderSink, StatusView {

    void setValue(String value);

    void setStatus(short code);
}
