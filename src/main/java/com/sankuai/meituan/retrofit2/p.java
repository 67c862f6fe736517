/*
 * Holds a fixed snapshot of headers. The constructor copies the given list into an unmodifiable
 * list, or uses an empty list for null, so later changes to the caller's list or to a builder
 * never show through. A builder works on its own mutable copy, and each build makes a new
 * snapshot.
 */
package com.sankuai.meituan.retrofit2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Header set with lookup: p.a(list) wraps a header list, a(name) gives the first value for a
 * name (case-insensitive), a() the list; b() opens a builder whose a(name) removes a name.
 */
public final class p {
    private final List<Header> headers;

    p(List<Header> headers) {
        this.headers = headers == null ? Collections.<Header>emptyList() : Collections.unmodifiableList(new ArrayList<>(headers));
    }

    public static p a(List<Header> headers) {
        return new p(headers);
    }

    /**
     * Scans in list order, so when a name occurs more than once the earliest header's value is
     * returned. Returns null when no header matches.
     */
    public String a(String name) {
        for (Header header : headers) {
            if (header.name().equalsIgnoreCase(name)) {
                return header.value();
            }
        }
        return null;
    }

    public List<Header> a() {
        return headers;
    }

    public a_2 b() {
        return new a_2(headers);
    }

    public static final class a_2 {
        private final List<Header> headers;

        public a_2() {
            this.headers = new ArrayList<>();
        }

        a_2(List<Header> headers) {
            this.headers = new ArrayList<>(headers);
        }

        /**
         * Appends without checking for the name, so repeated calls keep duplicate headers side by
         * side.
         */
        public a_2 a(String name, String value) {
            headers.add(new Header(name, value));
            return this;
        }

        /**
         * Removes every header with that name, not just the first one. Removing a name that is
         * absent leaves the list unchanged.
         */
        public a_2 a(String name) {
            Iterator<Header> iterator = headers.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().name().equalsIgnoreCase(name)) {
                    iterator.remove();
                }
            }
            return this;
        }

        public p a() {
            return new p(headers);
        }
    }
}
