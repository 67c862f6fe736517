package com.meituan.android.mtplayer.video.cache;

/**
 * A failure to open, read, write or close a byte {@link Source}.
 */
public class SourceException extends Exception {

    public SourceException(String message) {
        super(message);
    }

    public SourceException(String message, Throwable cause) {
        super(message, cause);
    }
}
