package com.meituan.android.mercury.msc.adaptor.bean;

/**
 * Stand-in for a meta-info query to the package service (Mercury); metaInfoTestUrl, when set,
 * sends the query to a test address instead of the service.
 */
public class MSCMetaInfoRequest {
    public String metaInfoTestUrl;
}
