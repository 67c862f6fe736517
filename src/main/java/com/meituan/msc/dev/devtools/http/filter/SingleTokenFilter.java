/*
 * Matches a comma-separated token list against one fixed value. Spaces are removed from the input,
 * the input is split on commas, and it matches when any piece equals the value exactly,
 * case-sensitive. An empty value matches every input.
 */
package com.meituan.msc.dev.devtools.http.filter;

import java.util.regex.Pattern;

public class SingleTokenFilter implements TokenFilter {

    private static final Pattern spacePattern = Pattern.compile(" ");
    private static final Pattern commaPattern = Pattern.compile(",");

    private final String value;

    /**
     * Null is rejected because matches, equals and hashCode all dereference value.
     */
    public SingleTokenFilter(String token) {
        if (token == null) {
            throw new IllegalArgumentException();
        }
        this.value = token;
    }

    @Override
    public boolean matches(String token) {
        if ("".equals(value)) {
            return true;
        }
        // Example: value "gzip" and input "deflate, gzip" give "deflate,gzip", then
        // ["deflate","gzip"], so the result is true. "gzip;q=1" stays one piece and fails. A null
        // token throws NullPointerException unless value is empty.
        String check = spacePattern.matcher(token).replaceAll("");
        String[] candidates = commaPattern.split(check);
        for (String candidate : candidates) {
            if (value.equals(candidate)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String getValue() {
        return value;
    }

    @Override
    public TokenFilter copy() {
        return new SingleTokenFilter(getValue());
    }

    @Override
    public String toString() {
        return getValue();
    }

    /**
     * Equality and hash depend only on value, so a copy() equals its source.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SingleTokenFilter that = (SingleTokenFilter) o;

        return value.equals(that.value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
