package com.meituan.banma.csi.bean;

import com.meituan.banma.base.common.model.BaseBean;

/**
 * Data of a CSI method, serialized as its reply body; the service implementation fills it.
 */
public class CsiLocation extends BaseBean {
    public double latitude;
    public double longitude;
    public String provider;
    public String address;
    public String city;
    public String adcode;
    public float bearing;
    /**
     * 定位时间，毫秒
     */
    public long timestamp;
}
