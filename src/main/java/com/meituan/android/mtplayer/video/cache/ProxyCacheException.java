package com.meituan.android.mtplayer.video.cache;

/**
 * A failure of the local proxy while it caches a source or answers a request.
 */
public class ProxyCacheException extends Exception {

    public ProxyCacheException(String message) {
        super(message);
    }

    public ProxyCacheException(String message, Throwable cause) {
        super(message, cause);
    }
}
