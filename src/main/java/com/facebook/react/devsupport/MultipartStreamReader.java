/*
 * Splits a streamed multipart response into its parts. readMultipart pulls bytes from the source
 * into one buffer, finds each boundary delimiter, and hands every complete part to dispatchPart,
 * which separates the part's headers from its body before calling onPart. While a part is still
 * arriving, its headers are parsed once the blank line after them is in the buffer. notifyProgress
 * then reports the received body size at most once per 16 ms, plus a final report when the part
 * completes.
 */
package com.facebook.react.devsupport;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okio.Buffer;
import okio.BufferedSource;
import okio.ByteString;

/**
 * A simple implementation of a multi-part mixed streaming reader.
 */
public class MultipartStreamReader {
    public interface MultipartCallback {
        void onPart(
                Map<String, String> headers,
                Buffer body,
                boolean isLastPart) throws IOException;

        void onChunkProgress(
                Map<String, String> headers,
                long loaded,
                long total
        ) throws IOException;
    }

    private final BufferedSource source;
    private final String boundary;
    private long lastProgressTime;

    public MultipartStreamReader(BufferedSource source, String boundary) {
        this.source = source;
        this.boundary = boundary;
    }

    /**
     * Splits on CRLF and then on the first colon of each line, trimming both sides; lines without
     * a colon are dropped, and a repeated header name keeps its last value.
     */
    private Map<String, String> parseHeaders(Buffer source) {
        HashMap<String, String> headers = new HashMap<>();
        String string = source.readUtf8();
        String[] lines = string.split("\r\n");
        for (String line : lines) {
            int index = line.indexOf(":");
            if (index != -1) {
                String key = line.substring(0, index).trim();
                String value = line.substring(index + 1).trim();
                headers.put(key, value);
            }
        }
        return headers;
    }

    /**
     * Without a blank line the whole part is treated as body, and onPart receives null headers.
     */
    private void dispatchPart(Buffer partBuffer, boolean isLastPart, MultipartCallback callback) throws IOException {
        ByteString doubleNewLine = ByteString.encodeUtf8("\r\n\r\n");
        long headerMarker = partBuffer.indexOf(doubleNewLine);
        if (headerMarker == -1) {
            callback.onPart(null, partBuffer, isLastPart);
        } else {
            Buffer headers = new Buffer();
            Buffer body = new Buffer();
            partBuffer.read(headers, headerMarker);
            partBuffer.skip(doubleNewLine.size());
            partBuffer.readAll(body);
            callback.onPart(parseHeaders(headers), body, isLastPart);
        }
    }

    private void notifyProgress(Map<String, String> headers, long size, boolean isFinished, MultipartCallback callback) throws IOException {
        if (headers == null || callback == null) {
            return;
        }
        long current = System.currentTimeMillis();
        // With the last report at 1000 ms, a call at 1010 ms is skipped unless the part is
        // finished, and a call at 1017 ms goes out; the total comes from the Content-Length
        // header, or is 0 when that header is absent.
        if (current - lastProgressTime > 16 || isFinished) {
            lastProgressTime = current;
            callback.onChunkProgress(headers, size, headers.get("Content-Length") != null ? Long.parseLong(headers.get("Content-Length")) : 0);
        }
    }

    /**
     * Reads multipart response from the source. <code>onPart</code> might be invoked multiple
     * times indicating that multiple parts are ready. The method returns true if multipart body
     * has ended.
     */
    public boolean readMultipart(MultipartCallback callback) throws IOException {
        ByteString separator = ByteString.encodeUtf8("\r\n--" + boundary + "\r\n");
        ByteString terminator = ByteString.encodeUtf8("\r\n--" + boundary + "--\r\n");
        ByteString doubleNewLine = ByteString.encodeUtf8("\r\n\r\n");
        Buffer buffer = new Buffer();

        long searchOffset = 0;
        long readOffset = 0;
        Map<String, String> headers = null;

        // length of the current part's headers, left out of the reported progress
        long reportOffset = 0;

        while (true) {
            // Backs up by the terminator's length so a delimiter split across two reads is still
            // found, but never before the current part's content; with boundary b the separator is
            // 7 bytes and the terminator 9, so the search restarts 9 bytes before the previous end
            // of data.
            long pos = Math.max(searchOffset - terminator.size(), readOffset);
            boolean isLastPart = false;
            long part = buffer.indexOf(separator, pos);
            long partEnd = part;

            if (partEnd == -1) {
                isLastPart = true;
                partEnd = buffer.indexOf(terminator, pos);
            }

            if (partEnd == -1) {
                // No delimiter yet: remember how far was searched, then either capture this part's
                // headers or report progress, and read up to 4096 more bytes; running out of input
                // before a terminator returns false.
                searchOffset = buffer.size();

                if (headers == null) {
                    // If already receive the header, extract it. Offset of body should be after that.
                    long headerOffset = buffer.indexOf(doubleNewLine, pos);
                    if (headerOffset >= 0) {
                        source.read(buffer, headerOffset);
                        Buffer headerBuffer = new Buffer();
                        buffer.copyTo(headerBuffer, pos, headerOffset - pos);
                        reportOffset = headerBuffer.size() + doubleNewLine.size();
                        headers = parseHeaders(headerBuffer);
                    }
                } else {
                    notifyProgress(headers, buffer.size() - reportOffset, false, callback);
                }

                if (source.read(buffer, 4096) <= 0) {
                    return false;
                }

                continue;
            }

            // The buffer still starts with the previous separator, so readOffset bytes are
            // skipped, and everything up to the next delimiter is this part.
            if (readOffset > 0) {
                long contentLength = partEnd - readOffset;
                Buffer partBuffer = new Buffer();
                buffer.skip(readOffset);
                buffer.read(partBuffer, contentLength);
                notifyProgress(headers, partBuffer.size() - reportOffset, true, callback);
                dispatchPart(partBuffer, isLastPart, callback);
                reportOffset = 0;
                headers = null;
            } else {
                // First delimiter seen: the preamble before it is discarded and nothing is
                // dispatched.
                buffer.skip(partEnd);
            }

            if (isLastPart) {
                return true;
            }

            // The buffer now begins with the separator just found, so the next part's content
            // starts separator.size() bytes in.
            readOffset = separator.size();
            searchOffset = readOffset;
        }
    }
}
