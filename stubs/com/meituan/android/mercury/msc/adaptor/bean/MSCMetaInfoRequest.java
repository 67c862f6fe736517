package com.meituan.android.mercury.msc.adaptor.bean;

import com.meituan.met.mercury.load.bean.ExtraParamsBean;

import java.util.List;

/**
 * Stand-in for a meta-info query to the package service (Mercury); metaInfoTestUrl, when set,
 * sends the query to a test address instead of the service; extraParams are added to the query.
 */
public class MSCMetaInfoRequest {
    public String metaInfoTestUrl;
    public List<ExtraParamsBean> extraParams;
}
