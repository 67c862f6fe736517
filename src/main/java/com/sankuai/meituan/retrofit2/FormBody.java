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
 * Form body (application/x-www-form-urlencoded): a() is the field count, b(i) the name and d(i)
 * the value of field i, c(i)/e(i) their encoded forms. FormBody.Builder builds one.
 */
public final class FormBody extends RequestBody {
    private static final String CONTENT_TYPE = "application/x-www-form-urlencoded";

    private final List<String> encodedNames;
    private final List<String> encodedValues;

    FormBody(List<String> encodedNames, List<String> encodedValues) {
        this.encodedNames = Collections.unmodifiableList(new ArrayList<>(encodedNames));
        this.encodedValues = Collections.unmodifiableList(new ArrayList<>(encodedValues));
    }

    public int a() {
        return encodedNames.size();
    }

    public String c(int index) {
        return encodedNames.get(index);
    }

    public String b(int index) {
        return decode(c(index));
    }

    public String e(int index) {
        return encodedValues.get(index);
    }

    public String d(int index) {
        return decode(e(index));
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

    static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new AssertionError(e);
        }
    }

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

        public Builder a(String name, String value) {
            names.add(encode(name));
            values.add(encode(value));
            return this;
        }

        public Builder b(String encodedName, String encodedValue) {
            names.add(encodedName);
            values.add(encodedValue);
            return this;
        }

        public FormBody a() {
            return new FormBody(names, values);
        }
    }
}
