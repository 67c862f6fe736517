/*
 * Callback error codes from PikeConnection: -64 answer timeout, -63 lost connection.
 */
package com.dianping.sdk.pike;

public final class PikeConstants {
    public static final int CHANNEL_TYPE = 3;

    public static final int ERROR_TIMEOUT = -64;
    public static final int ERROR_DISCONNECTED = -63;

    private PikeConstants() {
    }
}
