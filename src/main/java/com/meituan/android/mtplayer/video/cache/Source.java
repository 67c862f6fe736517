/*
 * Byte-source contract: open, report length, read at an offset, write a buffer prefix, close,
 * report open state and URL.
 */
package com.meituan.android.mtplayer.video.cache;

public interface Source {
    void open() throws SourceException;

    long length() throws SourceException;

    int read(byte[] buffer, long offset, int length) throws SourceException;

    void write(byte[] buffer, int length) throws SourceException;

    void close() throws SourceException;

    boolean isOpen();

    String getUrl();

}
