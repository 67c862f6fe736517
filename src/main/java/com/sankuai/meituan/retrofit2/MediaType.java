/*
 * Wraps an okhttp3.MediaType parsed from a value such as "text/plain; charset=utf-8" and forwards
 * the type, subtype and charset lookups to it.
 */
package com.sankuai.meituan.retrofit2;

import java.nio.charset.Charset;

public final class MediaType {
    private final okhttp3.MediaType delegate;

    private MediaType(okhttp3.MediaType delegate) {
        this.delegate = delegate;
    }

    /**
     * Null input and text OkHttp cannot parse both give null.
     */
    public static MediaType parse(String value) {
        okhttp3.MediaType parsed = value == null ? null : okhttp3.MediaType.parse(value);
        return parsed == null ? null : new MediaType(parsed);
    }

    public String type() {
        return delegate.type();
    }

    public String subtype() {
        return delegate.subtype();
    }

    /**
     * Returns null when the value has no charset parameter. The overload below returns the given
     * default in that case.
     */
    public Charset charset() {
        return delegate.charset();
    }

    public Charset charset(Charset defaultValue) {
        return delegate.charset(defaultValue);
    }

    @Override
    public String toString() {
        return delegate.toString();
    }
}
