/*
 * Holds the totals of one cleanup pass, plus a small immutable record for a single deleted file
 * whose toString renders all three of its fields.
 */
package com.meituan.msc.modules.storage;

/**
 * The public totals are mutable and set by whoever does the deleting.
 */
public class CleanupResult {
    public long totalDeletedSize;
    public long deletedFileCount;
    public long totalSizeBeforeClean;
    public long totalSizeAfterClean;

    /**
     * One deleted file: its byte size, name and last-modified time, fixed at construction and
     * exposed only through toString.
     */
    public static class FileDeleteResult {
        private final long deletedSize;
        private final String deletedFileName;
        private final long lastModified;

        public FileDeleteResult(long deletedSize, String deletedFileName, long lastModified) {
            this.deletedSize = deletedSize;
            this.deletedFileName = deletedFileName;
            this.lastModified = lastModified;
        }

        @Override
        public String toString() {
            return "FileDeleteResult{" +
                    "deletedSize=" + deletedSize +
                    ", deletedFileName='" + deletedFileName + '\'' +
                    ", lastModified=" + lastModified +
                    '}';
        }
    }
}
