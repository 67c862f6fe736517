/*
 * Caches one source in a local file while readers wait for the bytes they need. seek opens the
 * cache and starts a reader thread; that thread opens the source where the cache file ends,
 * appends each chunk under stopLock and notifies wc. read loops until the cache reaches the
 * requested range, the source is complete or the task is released, restarting the reader and
 * waiting on wc between checks. release sets interrupted and closes the cache under stopLock, so
 * no write or read runs against a closed file.
 */
package com.meituan.android.mtplayer.video.cache;

import android.os.SystemClock;

import com.meituan.android.mtplayer.video.cache.file.CacheFile;
import com.meituan.android.mtplayer.video.log.Logger;

import java.io.IOException;
import java.net.Socket;

/**
 * Caches one source: a reader thread appends the source to the cache file from what the file
 * already holds, and reads at an offset wait until the file holds those bytes or the source ends.
 */
class ProxyTask {
    private static final int WAIT_MS = 1000;

    private final HttpSource source;
    private final CacheFile cache;
    /**
     * Monitor the reading threads wait on; the reader thread notifies it after each chunk and when
     * it stops.
     */
    private final Object wc = new Object();
    private final Object stopLock = new Object();
    /**
     * Volatile because the reader thread sets these fields while reading threads check them.
     */
    private volatile Thread sourceReader;
    private volatile boolean completed;
    private volatile Throwable readError;
    private long readStartTime;
    protected volatile boolean interrupted;

    ProxyTask(HttpSource source, CacheFile cache) {
        this.source = source;
        this.cache = cache;
    }

    /**
     * Opens the cache and starts filling it, ahead of reads from the given offset.
     */
    protected void seek(long offset) throws SourceException {
        Logger.debug("ProxyTask", "seek " + offset + " " + source.getUrl());
        cache.open();
        readSourceAsync();
    }

    /**
     * Reads cached bytes at the offset, waiting for the source while the cache is short of them;
     * -1 once the offset is past the whole source.
     */
    protected int read(byte[] buffer, long offset, int length) throws ProxyCacheException, SourceException {
        // Taken on the first read only, so reportRead measures speed over the whole time since
        // then.
        if (readStartTime == 0) {
            readStartTime = SystemClock.elapsedRealtime();
        }
        // The wait is timed, so a notify that comes before the wait starts costs at most WAIT_MS.
        // readSourceAsync starts a new reader if the last one ended early.
        while (!isCompleted() && cache.length() < offset + length && !interrupted) {
            readSourceAsync();
            waitForSourceData();
            // A failure on the reader thread is raised here, on the thread that is waiting for the
            // bytes.
            if (readError != null) {
                throw new ProxyCacheException("error reading source " + source.getUrl(), readError);
            }
        }
        synchronized (stopLock) {
            if (interrupted) {
                return -1;
            }
            // The result may be shorter than length, or -1 when the offset is at or past the end
            // of the file.
            return cache.read(buffer, offset, length);
        }
    }

    private boolean isCompleted() throws SourceException {
        if (completed) {
            return true;
        }
        long total = source.length();
        // A source length of 0 or less counts as unknown, and then only the completed flag ends
        // the wait.
        return total > 0 && cache.length() >= total;
    }

    protected void reportRead(long offset) throws SourceException {
        long total = source.length();
        // For example, offset 250000 of a 1000000-byte source gives 25 percent; after 500 ms the
        // speed is 250000 * 1000 / 500 = 500000 B/s. The max of 1 keeps a first read from dividing
        // by zero.
        int percent = total > 0 ? (int) (offset * 100 / total) : 0;
        long elapsedMs = Math.max(1, SystemClock.elapsedRealtime() - readStartTime);
        notifyProgress(percent, offset * 1000 / elapsedMs);
    }

    /**
     * Told the percent of the source read so far and the read speed in bytes per second.
     */
    protected void notifyProgress(int percent, long speed) {
    }

    protected void closeSocket(Socket socket) {
        if (socket == null || socket.isClosed()) {
            return;
        }
        try {
            socket.close();
        } catch (IOException e) {
            Logger.warn("ProxyTask", "error closing socket " + e.getMessage());
        }
    }

    public void release() throws ProxyCacheException {
        synchronized (stopLock) {
            interrupted = true;
            if (sourceReader != null) {
                sourceReader.interrupt();
            }
            try {
                cache.close();
            } catch (SourceException e) {
                throw new ProxyCacheException("error closing cache of " + source.getUrl(), e);
            }
        }
    }

    /**
     * Synchronized so that two reading threads cannot both find no live reader and start two.
     */
    private synchronized void readSourceAsync() throws SourceException {
        if (isCompleted() || interrupted || (sourceReader != null && sourceReader.isAlive())) {
            return;
        }
        sourceReader = new Thread(new Runnable() {
            @Override
            public void run() {
                readSource();
            }
        }, "Source reader for " + source.getUrl());
        sourceReader.start();
    }

    private void readSource() {
        try {
            // The reader resumes where the cache ends. With 4096 bytes already cached, the source
            // opens at 4096 and new bytes are appended after them.
            long offset = cache.length();
            source.open((int) offset);
            byte[] buffer = new byte[8192];
            int readBytes;
            while ((readBytes = source.read(buffer, 0, buffer.length)) != -1) {
                synchronized (stopLock) {
                    if (interrupted) {
                        return;
                    }
                    cache.write(buffer, readBytes);
                }
                notifyNewCacheData();
            }
            // This is set only when the source ends. An interrupted return leaves it false.
            completed = true;
        } catch (Throwable e) {
            readError = e;
        } finally {
            source.close();
            // Notifying in finally wakes the waiting readers after an error or at the end, so they
            // recheck right away instead of waiting out WAIT_MS.
            notifyNewCacheData();
        }
    }

    private void notifyNewCacheData() {
        synchronized (wc) {
            wc.notifyAll();
        }
    }

    private void waitForSourceData() throws ProxyCacheException {
        synchronized (wc) {
            try {
                wc.wait(WAIT_MS);
            } catch (InterruptedException e) {
                throw new ProxyCacheException("waiting for source data is interrupted", e);
            }
        }
    }
}
