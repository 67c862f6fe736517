package com.meituan.msi.api.network;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Answer of getNetworkStatus: connection, type and name, VPN, and the measured quality and RTTs
 * (milliseconds, -1 while nothing was measured).
 */
@MsiSupport
public class GetNetworkStatusResponse {
    public boolean isConnected;
    public String networkType;
    public String networkName;
    public boolean isVPNConnected;
    public int networkQuality;
    public int tcpRTT;
    public int httpRTT;
    public int throughRTT;
}
