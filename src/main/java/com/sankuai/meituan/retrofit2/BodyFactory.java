/*
 * Builds RequestBody objects as anonymous classes that keep their source and produce bytes only
 * when writeTo runs. Sources are byte ranges, strings encoded into bytes, files reopened on each
 * write, and streams copied through copy().
 */
package com.sankuai.meituan.retrofit2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Makes request bodies from bytes, strings, files and streams.
 */
public final class BodyFactory {
    private BodyFactory() {
    }

    public static RequestBody create(final byte[] content, final String contentType) {
        if (content == null) {
            throw new NullPointerException("content == null");
        }
        // Sends the whole array: offset 0 and length content.length, e.g. 5 bytes give
        // contentLength 5.
        return create(content, 0, content.length, contentType);
    }

    /**
     * The array is captured by reference, not copied, so later changes to it show up in what is
     * written.
     */
    public static RequestBody create(final byte[] content, final int offset, final int byteCount, final String contentType) {
        return new RequestBody() {
            @Override
            public String contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return byteCount;
            }

            @Override
            public void writeTo(OutputStream sink) throws IOException {
                sink.write(content, offset, byteCount);
            }
        };
    }

    public static RequestBody create(String content, String contentType) {
        // Starts from UTF-8 and switches only when the parsed content type carries its own
        // charset.
        Charset charset = Charset.forName("UTF-8");
        MediaType mediaType = MediaType.parse(contentType);
        if (mediaType != null && mediaType.charset() != null) {
            charset = mediaType.charset();
        }
        return create(content.getBytes(charset), contentType);
    }

    public static RequestBody create(final File file, final String contentType) {
        if (file == null) {
            throw new NullPointerException("file == null");
        }
        return new RequestBody() {
            @Override
            public String contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                // Read from the file at each call, so it follows the file's current size; a
                // missing file gives 0.
                return file.length();
            }

            @Override
            public void writeTo(OutputStream sink) throws IOException {
                // Opens a new stream for each write and closes it with try-with-resources, so the
                // body can be written more than once.
                try (InputStream in = new FileInputStream(file)) {
                    copy(in, sink);
                }
            }
        };
    }

    /**
     * The stream stays open and belongs to the caller; each write reads from the stream's current
     * position to its end.
     */
    public static RequestBody create(final InputStream stream, final String contentType) {
        return new RequestBody() {
            @Override
            public String contentType() {
                return contentType;
            }

            @Override
            public void writeTo(OutputStream sink) throws IOException {
                copy(stream, sink);
            }
        };
    }

    /**
     * Copies in chunks of 8192 bytes until read returns -1, writing only the bytes actually read
     * in each pass.
     */
    static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
