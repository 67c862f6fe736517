/*
 * Keeps one video's bytes in a RandomAccessFile. The reader thread appends to the end, and readers
 * read at any offset. Every method except getUrl is synchronized on the instance, so a write and a
 * read never move the file pointer at the same time. open is needed before read or write, and
 * close sets the file back to unopened.
 */
package com.meituan.android.mtplayer.video.cache.file;

import android.net.Uri;

import com.meituan.android.mtplayer.video.cache.Source;
import com.meituan.android.mtplayer.video.cache.SourceException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * The cached bytes of one video as a file: written in order from the start and read at any offset
 * below what is written. Reads and writes may come from different threads.
 */
public class CacheFile implements Source {
    private final File file;
    private RandomAccessFile data;

    public CacheFile(File file) {
        this.file = file;
    }

    @Override
    public synchronized void open() throws SourceException {
        // Opening twice does nothing, so a second seek does not replace the open file.
        if (data != null) {
            return;
        }
        File dir = file.getParentFile();
        // The parent directory is created on demand. Failing to create it is reported before the
        // file is opened.
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            throw new SourceException("can not create cache directory " + dir);
        }
        try {
            data = new RandomAccessFile(file, "rw");
        } catch (IOException e) {
            throw new SourceException("error opening cache file " + file, e);
        }
    }

    @Override
    public synchronized long length() throws SourceException {
        try {
            // Before open, or after close, the length comes from the file on disk, so callers can
            // check the cached size without opening it.
            return data == null ? file.length() : data.length();
        } catch (IOException e) {
            throw new SourceException("error reading length of " + file, e);
        }
    }

    @Override
    public synchronized int read(byte[] buffer, long offset, int length) throws SourceException {
        try {
            data.seek(offset);
            return data.read(buffer, 0, length);
        } catch (IOException e) {
            throw new SourceException("error reading " + length + " bytes at " + offset + " from " + file, e);
        }
    }

    @Override
    public synchronized void write(byte[] buffer, int length) throws SourceException {
        try {
            // Seeking to the end on every write makes each write an append, even after a read has
            // moved the pointer.
            data.seek(data.length());
            data.write(buffer, 0, length);
        } catch (IOException e) {
            throw new SourceException("error writing " + length + " bytes to " + file, e);
        }
    }

    @Override
    public synchronized void close() throws SourceException {
        if (data == null) {
            return;
        }
        try {
            data.close();
        } catch (IOException e) {
            throw new SourceException("error closing " + file, e);
        } finally {
            // Clearing in finally marks the file closed even when close throws, so isOpen is false
            // and open can start over.
            data = null;
        }
    }

    @Override
    public synchronized boolean isOpen() {
        return data != null;
    }

    @Override
    public String getUrl() {
        return Uri.fromFile(file).toString();
    }
}
