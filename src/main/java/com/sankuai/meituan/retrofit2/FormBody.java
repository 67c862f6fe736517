/*
 * Holds form fields as two URL-encoded lists, names and values, kept in step by index, and writes
 * them as one UTF-8 string of the form "name=value&name=value". Builder.add encodes raw text
 * through encode, while addEncoded stores text as given. build copies both lists, so later builder
 * calls leave a built body unchanged. name and value decode on every read, and the byte form is
 * rebuilt on every contentLength and writeTo call.
 */
package com.sankuai.meituan.retrofit2;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Form body (application/x-www-form-urlencoded): size() is the field count, name(i) and value(i)
 * the name and value of field i, encodedName(i)/encodedValue(i) their encoded forms.
 * FormBody.Builder builds one.
 */
public final class FormBody extends RequestBody {
    private static final String CONTENT_TYPE = "application/x-www-form-urlencoded";

    /**
     * Same length as encodedValues; index i of each list forms one field.
     */
    private final List<String> encodedNames;
    private final List<String> encodedValues;

    FormBody(List<String> encodedNames, List<String> encodedValues) {
        this.encodedNames = Collections.unmodifiableList(new ArrayList<>(encodedNames));
        this.encodedValues = Collections.unmodifiableList(new ArrayList<>(encodedValues));
    }

    public int size() {
        return encodedNames.size();
    }

    public String encodedName(int index) {
        return encodedNames.get(index);
    }

    public String name(int index) {
        return decode(encodedName(index));
    }

    public String encodedValue(int index) {
        return encodedValues.get(index);
    }

    public String value(int index) {
        return decode(encodedValue(index));
    }

    @Override
    public String contentType() {
        return CONTENT_TYPE;
    }

    @Override
    public long contentLength() {
        return bytes().length;
    }

    @Override
    public void writeTo(OutputStream sink) throws IOException {
        sink.write(bytes());
    }

    /**
     * Joins fields with '&', with no leading or trailing separator. For fields (q, "a b") and (n,
     * "1") added with add, it yields "q=a+b&n=1", which is 9 bytes. An empty body yields zero
     * bytes.
     */
    private byte[] bytes() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < encodedNames.size(); i++) {
            if (i > 0) {
                sb.append('&');
            }
            sb.append(encodedNames.get(i)).append('=').append(encodedValues.get(i));
        }
        return sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * A null value becomes an empty string, so add never stores null. Every Java platform must
     * support UTF-8, so the catch does not fire in practice.
     */
    static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A malformed escape such as a lone "%" makes URLDecoder throw IllegalArgumentException. The
     * input is then returned unchanged instead of failing.
     */
    static String decode(String value) {
        try {
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    public static final class Builder {
        private final List<String> names = new ArrayList<>();
        private final List<String> values = new ArrayList<>();

        public Builder add(String name, String value) {
            names.add(encode(name));
            values.add(encode(value));
            return this;
        }

        public Builder addEncoded(String encodedName, String encodedValue) {
            names.add(encodedName);
            values.add(encodedValue);
            return this;
        }

        public FormBody build() {
            return new FormBody(names, values);
        }
    }
}
