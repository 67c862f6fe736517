package com.meituan.msi.api.time;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Answer of getNetworkTime: the network-synchronised time in milliseconds.
 */
@MsiSupport
public class GetNetworkTimeResponse {
    public long timestamp;
}
