package com.meituan.banma.csi.bean;

import com.meituan.banma.base.common.model.BaseBean;

/**
 * Data of a CSI method, serialized as its reply body; the service implementation fills it.
 */
public class YodaVerifyBean extends BaseBean {
    public String requestCode;
    public String responseCode;

    public YodaVerifyBean(String requestCode, String responseCode) {
        this.requestCode = requestCode;
        this.responseCode = responseCode;
    }
}
