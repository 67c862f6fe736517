package com.meituan.banma.csi.bean;

import com.meituan.banma.base.common.model.BaseBean;

/**
 * Data of a CSI method, serialized as its reply body; the service implementation fills it.
 */
public class ClipboardData extends BaseBean {
    public String data;

    public ClipboardData(String data) {
        this.data = data;
    }
}
