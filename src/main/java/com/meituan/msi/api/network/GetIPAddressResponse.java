/*
 * Its single field, ip, is the whole answer.
 */
package com.meituan.msi.api.network;

import com.meituan.msi.annotations.MsiSupport;

/**
 * Answer of getIPAddress.
 */
@MsiSupport
public class GetIPAddressResponse {
    public String ip;
}
