/*
 * Resource descriptor backed by HttpHeaders. Its value defaults to "*" and can be replaced by any
 * non-null string. setValue(null) throws IllegalArgumentException and keeps the previous value.
 */
package com.meituan.msc.dev.devtools.http.message;

public class DefaultResource extends HttpHeaders implements ResourceEditor {

    private String value = "*";

    @Override
    public void setValue(String value) {
        if (value == null) {
            throw new IllegalArgumentException("http resource descriptor must not be null");
        }
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }

}
