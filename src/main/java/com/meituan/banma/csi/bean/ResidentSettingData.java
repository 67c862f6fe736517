package com.meituan.banma.csi.bean;

import com.meituan.banma.base.common.model.BaseBean;

/**
 * Data of a CSI method, serialized as its reply body; the service implementation fills it.
 * The rider's resident place and the radius (m) of arriving there, named as IUser's setters take them.
 */
public class ResidentSettingData extends BaseBean {
    public String residentPlaceName;
    public double residentPlaceLat;
    public double residentPlaceLng;
    public int residentRadius;
}
