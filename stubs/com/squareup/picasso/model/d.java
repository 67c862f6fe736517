package com.squareup.picasso.model;

import java.util.Collections;
import java.util.Map;

/**
 * An image URL with the headers its load sends, in the Picasso replacement.
 */
public final class d {

    private final String url;
    private final c headers;

    public d(String url) {
        this(url, null);
    }

    public d(String url, c headers) {
        this.url = url;
        this.headers = headers;
    }

    public String toStringUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return headers == null ? Collections.<String, String>emptyMap() : headers.getHeaders();
    }
}
