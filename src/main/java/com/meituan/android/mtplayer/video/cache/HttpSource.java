/*
 * Each open makes a GET connection from an offset and keeps its buffered stream for read until
 * close. Length and MIME come from the latest open, or, when asked before any open, from a
 * separate HEAD request in fetchContentInfo. A copy made with the second constructor shares the
 * cached length and MIME but starts with no connection.
 */
package com.meituan.android.mtplayer.video.cache;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A video on its server, read over HTTP from a given offset (a Range request). Its length and
 * MIME type are asked of the server once, when first needed, and kept.
 */
class HttpSource {
    private static final int TIMEOUT_MS = 10000;

    private final String url;
    /**
     * Integer.MIN_VALUE marks an unknown length; a -1 from a server that gave no length is kept as
     * it is and is not fetched again.
     */
    private volatile long length = Integer.MIN_VALUE;
    private volatile String mime;
    private HttpURLConnection connection;
    private InputStream input;

    HttpSource(String url) {
        this.url = url;
    }

    /**
     * Copies the url and the cached length and MIME, but not the connection or stream, so the copy
     * starts closed.
     */
    HttpSource(HttpSource source) {
        this.url = source.url;
        this.length = source.length;
        this.mime = source.mime;
    }

    void open(int offset) throws SourceException {
        try {
            connection = connect(offset, "GET");
            String contentType = connection.getContentType();
            if (contentType != null) {
                mime = contentType;
            }
            // For example, offset 1000 with a 206 answer of 4000 bytes gives a length of 5000.
            long contentLength = connection.getContentLength();
            // A 206 answer holds the bytes from the offset on; a 200 answer the whole video.
            length = connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL ? offset + contentLength : contentLength;
            input = new BufferedInputStream(connection.getInputStream());
        } catch (IOException e) {
            throw new SourceException("error opening " + url + " at " + offset, e);
        }
    }

    synchronized long length() throws SourceException {
        // The method is synchronized, so two threads asking at once send one HEAD request, not
        // two.
        if (length == Integer.MIN_VALUE) {
            fetchContentInfo();
        }
        return length;
    }

    synchronized String getMime() throws SourceException {
        if (mime == null) {
            fetchContentInfo();
        }
        return mime;
    }

    String getUrl() {
        return url;
    }

    int read(byte[] buffer, int offset, int count) throws SourceException {
        if (input == null) {
            throw new SourceException("reading " + url + " before it is opened");
        }
        try {
            // Returns -1 at the end of the stream, as InputStream.read does.
            return input.read(buffer, offset, count);
        } catch (IOException e) {
            throw new SourceException("error reading " + url, e);
        }
    }

    void close() {
        if (connection != null) {
            connection.disconnect();
            // Clearing the fields makes a second close do nothing, and a read after close throws
            // SourceException.
            connection = null;
            input = null;
        }
    }

    private void fetchContentInfo() throws SourceException {
        HttpURLConnection head = null;
        try {
            // Offset 0 adds no Range header, so the HEAD length is that of the whole video.
            head = connect(0, "HEAD");
            length = head.getContentLength();
            mime = head.getContentType();
        } catch (IOException e) {
            throw new SourceException("error fetching length and type of " + url, e);
        } finally {
            if (head != null) {
                head.disconnect();
            }
        }
    }

    private HttpURLConnection connect(int offset, String method) throws IOException {
        HttpURLConnection result = (HttpURLConnection) new URL(url).openConnection();
        result.setRequestMethod(method);
        result.setConnectTimeout(TIMEOUT_MS);
        result.setReadTimeout(TIMEOUT_MS);
        // An offset of 0 sends no Range header, so the server answers with the whole body.
        if (offset > 0) {
            result.setRequestProperty("Range", "bytes=" + offset + "-");
        }
        return result;
    }
}
