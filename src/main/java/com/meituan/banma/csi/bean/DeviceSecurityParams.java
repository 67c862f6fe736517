/*
 * Four string parameters: appKey, accessKey, mtse and yrsf.
 */
package com.meituan.banma.csi.bean;

import com.meituan.banma.base.common.model.BaseBean;

public class DeviceSecurityParams extends BaseBean {
    public String appKey;
    public String mtse;
    public String yrsf;
    public String accessKey;
}
