/*
 * Holds cumulative cache counters (total bytes, file count, and read, write, delete and error
 * counts); add merges another instance into this one field by field.
 */
package com.meituan.android.cipstorage;

/**
 * Cache Size Stats
 */
public final class CacheSizeStats {

    public long totalSize;
    public long fileCount;
    public long readCount;
    public long writeCount;
    public long deleteCount;
    public long errorCount;

    @Override
    public String toString() {
        return "" + totalSize + "" + fileCount + "" + readCount + "" + writeCount + "" + deleteCount + "" + errorCount;
    }

    void add(CacheSizeStats o) {
        totalSize += o.totalSize;
        fileCount += o.fileCount;
        readCount += o.readCount;
        writeCount += o.writeCount;
        deleteCount += o.deleteCount;
        errorCount += o.errorCount;
    }
}
