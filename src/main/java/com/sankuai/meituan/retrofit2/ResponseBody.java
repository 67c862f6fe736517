/*
 * Abstract response payload exposed as an InputStream along with its content type and length, with
 * helpers to decode it to text, to buffer a stream into memory and to swap the stream while
 * keeping the metadata. string reads the whole source and closes it. ResponseBuilder copies type
 * and length from an existing body, and the body it builds closes that original body when closed.
 */
package com.sankuai.meituan.retrofit2;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

import okio.Buffer;

public abstract class ResponseBody implements Closeable {
    public abstract String contentType();

    public abstract long contentLength();

    public abstract InputStream source();

    /**
     * The charset comes from the charset parameter of the content type, otherwise UTF-8. For
     * example, "text/plain; charset=GBK" is decoded as GBK, while "application/json" is decoded as
     * UTF-8. result is set only after decoding succeeds, so any failure, such as an unknown
     * charset or a read error, returns null.
     */
    public String string() {
        InputStream stream = null;
        String result = null;

        String fallback;
        try {
            String charsetName = null;
            if (this.contentType() != null) {
                MediaType mediaType = MediaType.parse(this.contentType());
                if (mediaType != null && mediaType.charset() != null) {
                    charsetName = mediaType.charset().name();
                }
            }

            if (charsetName == null) {
                charsetName = "UTF-8";
            }

            stream = this.source();
            Buffer buffer = new Buffer();
            buffer.readFrom(stream);
            result = new String(buffer.readByteArray(), charsetName);
            return result;
        } catch (Throwable e) {
            fallback = result;
        } finally {
            // The stream is closed whether decoding succeeded or not, and errors from close are
            // swallowed.
            try {
                if (stream != null) {
                    stream.close();
                }
            } catch (Throwable ignored) {
            }

        }

        return fallback;
    }

    /**
     * Reads all of source into memory right away, so the returned body serves an independent
     * ByteArrayInputStream. A null source gives an empty body, and contentLength is stored as
     * given, not measured.
     */
    @Deprecated
    public static ResponseBody create(final String contentType, final long contentLength, final InputStream source) throws IOException {
        Buffer buffer = new Buffer();
        if (source != null) {
            buffer.readFrom(source);
        }

        final ByteArrayInputStream stream = new ByteArrayInputStream(buffer.readByteArray());
        buffer.close();
        return new ResponseBody() {
            @Override
            public String contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return contentLength;
            }

            @Override
            public InputStream source() {
                return stream;
            }

            @Override
            public void close() {
                super.close();
            }
        };
    }

    /**
     * The default close does nothing; bodies that hold resources override it.
     */
    @Override
    public void close() {
    }

    public ResponseBody.ResponseBuilder newBuilder() {
        return new ResponseBody.ResponseBuilder(this);
    }

    /**
     * An inner class, so each builder is tied to the body it was made from. source stays null
     * until setSource is called.
     */
    public final class ResponseBuilder {
        private ResponseBody original;
        private String contentType;
        private long contentLength;
        private InputStream source;

        public ResponseBuilder setSource(InputStream inputStream) {
            this.source = inputStream;
            return this;
        }

        ResponseBuilder(ResponseBody original2) {
            this.original = original2;
            this.contentType = original2.contentType();
            this.contentLength = original2.contentLength();
        }

        public ResponseBody build() {
            return new ResponseBody() {
                @Override
                public String contentType() {
                    return ResponseBuilder.this.contentType;
                }

                @Override
                public long contentLength() {
                    return ResponseBuilder.this.contentLength;
                }

                @Override
                public InputStream source() {
                    return ResponseBuilder.this.source;
                }

                // Closes the original body first, so releasing the rebuilt body also releases the
                // body it was derived from.
                @Override
                public void close() {
                    if (ResponseBuilder.this.original != null) {
                        ResponseBuilder.this.original.close();
                    }

                    super.close();
                }
            };
        }
    }
}
