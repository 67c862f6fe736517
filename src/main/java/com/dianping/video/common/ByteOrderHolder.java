package com.dianping.video.common;

/**
 * The byte orders DebugUtil's short/byte conversions take: true for big-endian.
 */
public final class ByteOrderHolder {

    public static final boolean BIG_ENDIAN = true;

    private ByteOrderHolder() {
    }
}
