/*
 * Header store backed by a TreeMap using String.CASE_INSENSITIVE_ORDER. "Content-Type" and
 * "content-type" therefore name one entry, the later put replaces the value, and names iterate in
 * case-insensitive order.
 */
package com.meituan.msc.dev.devtools.http.message;

import java.util.Collections;
import java.util.Iterator;
import java.util.TreeMap;

public class HttpHeaders implements HeaderSink {

    private byte[] body;

    private TreeMap<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

    /**
     * Read-only view of the live key set. Calling remove on this iterator throws
     * UnsupportedOperationException.
     */
    @Override
    public Iterator<String> headerNames() {
        return Collections.unmodifiableSet(headers.keySet()).iterator();
    }

    /**
     * An absent header reads as "", so hasHeader is the only way to tell an absent header from an
     * empty one.
     */
    @Override
    public String getHeader(String key) {
        String value = headers.get(key);
        return value == null ? "" : value;
    }

    @Override
    public byte[] getBody() {
        return body;
    }

    @Override
    public void putHeader(String key, String value) {
        headers.put(key, value);
    }

    @Override
    public boolean hasHeader(String key) {
        return headers.containsKey(key);
    }
}
