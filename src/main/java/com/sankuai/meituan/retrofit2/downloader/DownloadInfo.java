/*
 * Carries the state of one download. id, url and file are copied from its DownloadRequest at
 * construction and never change, while status, the two lengths, error and the timing record are
 * plain mutable fields that other code updates and reads.
 */
package com.sankuai.meituan.retrofit2.downloader;

import java.io.File;

public final class DownloadInfo {

    final DownloadRequest request;
    public final int id;
    public final String url;
    public final File file;

    public int status;
    public long totalLength;
    public long downloadedLength;
    public Throwable error;

    /**
     * Starts as null; nothing in this class sets it.
     */
    DownloadRecord record;

    public DownloadInfo(DownloadRequest request) {
        this.request = request;
        this.id = request.getId();
        this.url = request.getUrl();
        this.file = request.getFile();
    }

    @Override
    public String toString() {
        return "DownloadInfo{" +
                "request=" + request +
                ", id=" + id +
                ", url='" + url + '\'' +
                ", file=" + file +
                ", status=" + status +
                ", totalLength=" + totalLength +
                ", downloadedLength=" + downloadedLength +
                ", error=" + error +
                ", record=" + record +
                '}';
    }


    static class DownloadRecord {
        /**
         * Each field starts at -1 rather than 0, so an unset time can be told apart from a
         * measured one.
         */
        public long enqueuedTime = -1;
        public long startTime = -1;
        public long downloadTime = -1;
        public long elapsedTime = -1;

        @Override
        public String toString() {
            return "DownloadRecord{" +
                    "enqueuedTime=" + enqueuedTime +
                    ", startTime=" + startTime +
                    ", downloadTime=" + downloadTime +
                    ", elapsedTime=" + elapsedTime +
                    '}';
        }
    }
}
