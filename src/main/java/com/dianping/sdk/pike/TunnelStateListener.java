package com.dianping.sdk.pike;

/**
 * Told when the long connection of a business opens and when it closes.
 */
public interface TunnelStateListener {
    void onTunnelReady();

    void onTunnelClosed();
}
