package com.squareup.picasso.model;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request headers of an image load in the Picasso replacement; built with {@code new c.a().a(name,
 * value)...a()}.
 */
public final class c {

    private final Map<String, String> headers;

    private c(Map<String, String> headers) {
        this.headers = Collections.unmodifiableMap(new LinkedHashMap<>(headers));
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public static final class a {
        private final Map<String, String> headers = new LinkedHashMap<>();

        public a a(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public c a() {
            return new c(headers);
        }
    }
}
