package com.sankuai.meituan.retrofit2.downloader.exception;

/**
 * A failed download with its error code (negative codes are the downloader's own, -1000 + n an
 * HTTP status n).
 */
public class DownloadException extends Exception {
    private final int code;

    public DownloadException(int code, String message) {
        super(message);
        this.code = code;
    }

    public DownloadException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
