/*
 * Writes a list of parts as one multipart body. Each part opens with "--" plus the boundary,
 * followed by its own headers, generated Content-Type and Content-Length lines, a blank line and
 * the part's bytes. The body closes with "--boundary--". Builder collects parts, defaulting to
 * multipart/mixed and a random UUID boundary, and build copies the list. The form-data factories
 * build a Content-Disposition header with quoted values. The length is found by writing the whole
 * body into memory, so contentLength writes every part body one extra time.
 */
package com.sankuai.meituan.retrofit2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * Multipart body. The parts stay in the field "parts" and each part keeps "headers" and "body":
 * interceptors read them by those names. MultipartBody.e is multipart/form-data.
 */
public final class MultipartBody extends RequestBody {
    public static final MediaType a = MediaType.parse("multipart/mixed");
    public static final MediaType e = MediaType.parse("multipart/form-data");

    private static final byte[] CRLF = {'\r', '\n'};
    private static final byte[] DASHDASH = {'-', '-'};

    private final String boundary;
    private final MediaType type;
    private final List<Part> parts;

    MultipartBody(String boundary, MediaType type, List<Part> parts) {
        this.boundary = boundary;
        this.type = type;
        this.parts = Collections.unmodifiableList(new ArrayList<>(parts));
    }

    public List<Part> a() {
        return parts;
    }

    public String b() {
        return boundary;
    }

    /**
     * Uses only the type and subtype of the chosen media type, so any parameters it carried are
     * dropped. With the default type and boundary "B", this gives "multipart/mixed; boundary=B".
     */
    @Override
    public String contentType() {
        return type.type() + "/" + type.subtype() + "; boundary=" + boundary;
    }

    @Override
    public long contentLength() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeTo(out);
        return out.size();
    }

    @Override
    public void writeTo(OutputStream sink) throws IOException {
        byte[] boundaryBytes = boundary.getBytes(StandardCharsets.UTF_8);
        // For boundary "B" and one part, the loop emits "--B\r\n", the header lines each ending in
        // "\r\n", a blank "\r\n", the part bytes and "\r\n". The closing "--B--\r\n" follows after
        // the loop.
        for (Part part : parts) {
            sink.write(DASHDASH);
            sink.write(boundaryBytes);
            sink.write(CRLF);
            if (part.headers != null) {
                for (Header header : part.headers.a()) {
                    sink.write((header.name() + ": " + header.value()).getBytes(StandardCharsets.UTF_8));
                    sink.write(CRLF);
                }
            }
            String contentType = part.body.contentType();
            if (contentType != null) {
                sink.write(("Content-Type: " + contentType).getBytes(StandardCharsets.UTF_8));
                sink.write(CRLF);
            }
            // -1 means the body does not know its length, and the Content-Length line is then left
            // out.
            long length = part.body.contentLength();
            if (length != -1) {
                sink.write(("Content-Length: " + length).getBytes(StandardCharsets.UTF_8));
                sink.write(CRLF);
            }
            sink.write(CRLF);
            part.body.writeTo(sink);
            sink.write(CRLF);
        }
        sink.write(DASHDASH);
        sink.write(boundaryBytes);
        sink.write(DASHDASH);
        sink.write(CRLF);
    }

    public static final class Part {
        private final p headers;
        private final RequestBody body;

        Part(p headers, RequestBody body) {
            this.headers = headers;
            this.body = body;
        }

        /**
         * headers may be null; writeTo then writes only the generated Content-Type and
         * Content-Length lines for the part.
         */
        public static Part a(p headers, RequestBody body) {
            if (body == null) {
                throw new NullPointerException("body == null");
            }
            return new Part(headers, body);
        }

        public static Part a(String name, String value) {
            return a(name, null, BodyFactory.create(value, null));
        }

        /**
         * For name "file" and filename "a.txt", the header value is: form-data; name="file";
         * filename="a.txt". A null filename leaves out the filename parameter entirely.
         */
        public static Part a(String name, String filename, RequestBody body) {
            if (name == null) {
                throw new NullPointerException("name == null");
            }
            StringBuilder disposition = new StringBuilder("form-data; name=");
            appendQuoted(disposition, name);
            if (filename != null) {
                disposition.append("; filename=");
                appendQuoted(disposition, filename);
            }
            return a(new p.a_2().a("Content-Disposition", disposition.toString()).a(), body);
        }

        /**
         * Escapes only CR, LF and the double quote, as %0D, %0A and %22, so a name cannot end the
         * header line or the quoted string early. For example, x"y becomes "x%22y".
         */
        private static void appendQuoted(StringBuilder target, String key) {
            target.append('"');
            for (int i = 0; i < key.length(); i++) {
                char ch = key.charAt(i);
                switch (ch) {
                    case '\n':
                        target.append("%0A");
                        break;
                    case '\r':
                        target.append("%0D");
                        break;
                    case '"':
                        target.append("%22");
                        break;
                    default:
                        target.append(ch);
                        break;
                }
            }
            target.append('"');
        }
    }

    public static final class Builder {
        private final String boundary;
        private MediaType type = a;
        private final List<Part> parts = new ArrayList<>();

        /**
         * A random UUID makes it unlikely that the boundary text appears inside any part's bytes.
         */
        public Builder() {
            this(UUID.randomUUID().toString());
        }

        public Builder(String boundary) {
            this.boundary = boundary;
        }

        public Builder a(MediaType type) {
            if (type == null) {
                throw new NullPointerException("type == null");
            }
            this.type = type;
            return this;
        }

        public Builder a(Part part) {
            parts.add(part);
            return this;
        }

        public Builder a(String name, String value) {
            return a(Part.a(name, value));
        }

        /**
         * At least one part is required; building from an empty builder throws
         * IllegalStateException.
         */
        public MultipartBody a() {
            if (parts.isEmpty()) {
                throw new IllegalStateException("Multipart body must have at least one part.");
            }
            return new MultipartBody(boundary, type, parts);
        }
    }
}
