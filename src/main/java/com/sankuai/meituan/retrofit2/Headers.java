/*
 * Immutable, ordered header list built by Headers.Builder. Names match case-insensitively, and
 * duplicates are kept in insertion order.
 */
package com.sankuai.meituan.retrofit2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class Headers {
    private final List<Header> headers;

    Headers(List<Header> headers) {
        this.headers = Collections.unmodifiableList(new ArrayList<>(headers));
    }

    public List<Header> asList() {
        return headers;
    }

    /**
     * Returns the value of the first header whose name matches ignoring case, or null when none
     * does. Later duplicates are never returned.
     */
    public String get(String name) {
        for (Header header : headers) {
            if (header.name().equalsIgnoreCase(name)) {
                return header.value();
            }
        }
        return null;
    }

    public static final class Builder {
        private final List<Header> headers = new ArrayList<>();

        public Builder add(String name, String value) {
            headers.add(new Header(name, value));
            return this;
        }

        public Builder addAll(List<Header> list) {
            if (list != null) {
                headers.addAll(list);
            }
            return this;
        }

        /**
         * Removes every header with that name, then appends the new one at the end. The result
         * holds exactly one such header, placed after all the others.
         */
        public Builder set(String name, String value) {
            removeAll(name);
            return add(name, value);
        }

        /**
         * A null name matches nothing, because equalsIgnoreCase(null) returns false.
         */
        public Builder removeAll(String name) {
            Iterator<Header> iterator = headers.iterator();
            while (iterator.hasNext()) {
                if (iterator.next().name().equalsIgnoreCase(name)) {
                    iterator.remove();
                }
            }
            return this;
        }

        public Headers build() {
            return new Headers(headers);
        }
    }
}
