package com.meituan.android.mtplayer.video.cache;

/**
 * Argument checks of the video cache.
 */
final class Preconditions {

    static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
